// Stand-in for ShareSDK's onekeyshare OnekeyShare (the share screen): it collects what to share and
// show() shares it at once through the chosen platform (or the first one), which reports to the
// listener set on that platform.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private String platform;
	private ShareContentCustomizeCallback customizeCallback;

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/** Sign-in goes through no platform client here, so there is nothing to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void show(Context context) {
		Platform plat = platform != null ? ShareSDK.getPlatform(platform) : ShareSDK.getPlatformList()[0];
		if (plat == null) {
			return;
		}
		Platform.ShareParams sp = new Platform.ShareParams(params);
		if (customizeCallback != null) {
			customizeCallback.onShare(plat, sp);
		}
		plat.share(sp);
	}
}
