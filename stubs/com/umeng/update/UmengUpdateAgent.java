// Stand-in for Umeng's update agent (com.umeng.update): the update check finds no newer version,
// so nothing is shown.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}
}
