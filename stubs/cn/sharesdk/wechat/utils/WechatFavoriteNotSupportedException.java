// Stand-in for ShareSDK's WechatFavoriteNotSupportedException, an error a WeChat platform reports (never raised by the local platforms).
package cn.sharesdk.wechat.utils;

public class WechatFavoriteNotSupportedException extends Exception {
}
