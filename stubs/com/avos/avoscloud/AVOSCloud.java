// Stand-in for the LeanCloud SDK (written from the app's calls): set-up, main-thread callbacks, test reset.
package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AVOSCloud {
    public static Context applicationContext;

    public static void initialize(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    /** Callbacks arrive on the main thread after the call has returned. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** For tests: empties the backend and forgets the signed-in user, SMS codes and installation. */
    public static void reset() {
        synchronized (AVObject.store) {
            AVObject.store.clear();
            AVUser.passwords.clear();
            AVUser.codes.clear();
            AVUser.current = null;
            AVInstallation.current = null;
        }
    }
}
