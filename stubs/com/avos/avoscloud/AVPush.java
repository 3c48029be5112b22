// Stand-in for the LeanCloud SDK (written from the app's calls): a push reaches this device only.
package com.avos.avoscloud;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.Map;

public class AVPush {
    private boolean toAndroid = true;
    private Map<String, ?> data;
    private AVQuery<AVInstallation> query;

    public void setPushToIOS(boolean pushToIOS) {
    }

    public void setPushToAndroid(boolean pushToAndroid) {
        toAndroid = pushToAndroid;
    }

    public void setData(Map<String, ?> data) {
        this.data = data;
    }

    public void setQuery(AVQuery<AVInstallation> query) {
        this.query = query;
    }

    /**
     * When the query matches this device's installation, the data is delivered as a broadcast to
     * the app: action = data's "action", extra "com.avos.avoscloud.Data" = data as JSON. A push
     * without an action, or for other installations, goes nowhere here.
     */
    public void sendInBackground(final SendCallback callback) {
        boolean here = false;
        AVInstallation me = AVInstallation.current;
        if (toAndroid && me != null && data != null && data.get("action") != null) {
            for (AVInstallation i : (query != null ? query : AVInstallation.getQuery()).find())
                here |= me.getInstallationId().equals(i.getInstallationId());
        }
        final Intent intent = here ? new Intent(String.valueOf(data.get("action"))) : null;
        if (intent != null) intent.putExtra("com.avos.avoscloud.Data", new JSONObject(data).toString());
        AVOSCloud.post(new Runnable() {
            public void run() {
                if (intent != null) {
                    Context context = AVOSCloud.applicationContext;
                    intent.setPackage(context.getPackageName());
                    context.sendBroadcast(intent);
                }
                if (callback != null) callback.done(null);
            }
        });
    }
}
