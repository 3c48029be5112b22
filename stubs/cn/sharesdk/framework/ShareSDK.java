// Stand-in for ShareSDK's entry point (social sharing and third-party sign-in): it hands out one
// local Platform per platform name; nothing is sent to any outside service.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, Platform> platforms = new LinkedHashMap<String, Platform>();

	static {
		Platform[] list = { new SinaWeibo(), new Wechat(), new WechatMoments(), new WechatFavorite(),
				new QQ(), new QZone() };
		for (Platform p : list) {
			platforms.put(p.getName(), p);
		}
	}

	/** The platforms need no set-up. */
	public static void initSDK(Context context) {
	}

	/** Nothing to release: the platforms stay, so getPlatform keeps answering after a stop. */
	public static void stopSDK(Context context) {
	}

	/** The platform of that name, or null for a name that is no platform. */
	public static Platform getPlatform(String name) {
		return platforms.get(name);
	}

	/** All platforms, in a fixed order. */
	public static Platform[] getPlatformList() {
		return platforms.values().toArray(new Platform[0]);
	}
}
