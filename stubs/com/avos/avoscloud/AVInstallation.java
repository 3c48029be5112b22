// Stand-in for the LeanCloud SDK (written from the app's calls): this device's "_Installation" row.
package com.avos.avoscloud;

import android.content.SharedPreferences;

import java.util.UUID;

public class AVInstallation extends AVObject {
    static AVInstallation current;

    public AVInstallation() {
        super("_Installation");
    }

    /** One per app; its installationId is kept in the app's preferences, so it stays the same. */
    public static AVInstallation getCurrentInstallation() {
        if (current == null) {
            String id = UUID.randomUUID().toString();
            if (AVOSCloud.applicationContext != null) {
                SharedPreferences sp = AVOSCloud.applicationContext.getSharedPreferences("AVOSCloud", 0);
                if (sp.contains("installationId")) id = sp.getString("installationId", id);
                else sp.edit().putString("installationId", id).apply();
            }
            current = new AVInstallation();
            current.put("installationId", id);
        }
        return current;
    }

    public String getInstallationId() {
        return getString("installationId");
    }

    public static AVQuery<AVInstallation> getQuery() {
        return new AVQuery<AVInstallation>("_Installation");
    }
}
