/*
 * Singleton that opens the share dialog with a fixed title, text, image path, links and comment,
 * taking the site name from the app-name string resource. init must run first: only its first call
 * creates the instance and keeps its context, later calls are ignored, and getInstance returns
 * null until then.
 */
package com.melnetro.utils;

import android.content.Context;

import cn.sharesdk.R;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareUtil {

	private static ShareUtil instance;
	private Context mContext;

	private ShareUtil() {

	}

	public static void init(Context mContext) {
		if (instance == null) {
			instance = new ShareUtil();
			instance.mContext = mContext;
		}
	}

	public static ShareUtil getInstance() {
		return instance;
	}

	public void share() {
		// A new share builder is made on each call, so no settings carry over between shares.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle("分享标题");
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本
		oks.setText("我是分享文本，啦啦啦~");
		// imagePath是图片的本地路径
		oks.setImagePath("/sdcard/test.jpg");// 确保SDcard下面存在此张图片
		// url是分享的链接
		oks.setUrl("http://sharesdk.cn");
		// comment是对这条分享的评论
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称
		oks.setSite(mContext.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");

		// 启动分享GUI
		oks.show(mContext);
	}
}
