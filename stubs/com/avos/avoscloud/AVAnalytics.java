// Stand-in for the LeanCloud SDK (written from the app's calls): analytics, which do nothing here.
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }
}
