// Stand-in for ShareSDK's QQ Zone platform class: a local platform named by NAME.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone() {
		super(NAME);
	}
}
