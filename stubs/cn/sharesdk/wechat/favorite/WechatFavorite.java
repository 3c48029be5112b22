// Stand-in for ShareSDK's WeChat favourites platform class: a local platform named by NAME.
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {

	public static final String NAME = "WechatFavorite";

	public WechatFavorite() {
		super(NAME);
	}
}
