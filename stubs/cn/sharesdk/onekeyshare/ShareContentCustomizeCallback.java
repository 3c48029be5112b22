// Stand-in for ShareSDK's onekeyshare ShareContentCustomizeCallback: lets the caller change the params
// of a share just before it goes to the platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams params);
}
