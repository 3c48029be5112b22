// Stand-in for ShareSDK's WechatClientNotExistException, an error a WeChat platform reports (never raised by the local platforms).
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
