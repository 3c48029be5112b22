// Stand-in for ShareSDK's WechatTimelineNotSupportedException, an error a WeChat platform reports (never raised by the local platforms).
package cn.sharesdk.wechat.utils;

public class WechatTimelineNotSupportedException extends Exception {
}
