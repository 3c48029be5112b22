// Stand-in for the LeanCloud SDK (written from the app's calls): users ("_User" rows), sign-in and SMS codes.
package com.avos.avoscloud;

import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AVUser extends AVObject {
    /**
     * Held only in memory, so a new process starts with no signed-in user, unlike the SDK, which
     * keeps the current user on disk and restores it.
     */
    static AVUser current;
    /** objectId -> password; passwords never appear in the rows. */
    static final Map<String, String> passwords = new HashMap<String, String>();
    /** "verify:"/"reset:" + phone -> the code last sent to that phone. */
    static final Map<String, String> codes = new HashMap<String, String>();
    private static final Random random = new Random();
    private String password;

    public AVUser() {
        super("_User");
    }

    public static class AVThirdPartyUserAuth {
        final String accessToken, expiresAt, snsType, userId;

        public AVThirdPartyUserAuth(String accessToken, String expiresAt, String snsType, String userId) {
            this.accessToken = accessToken;
            this.expiresAt = expiresAt;
            this.snsType = snsType;
            this.userId = userId;
        }
    }

    public static AVUser getCurrentUser() {
        return current;
    }

    public static void logOut() {
        current = null;
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobilePhoneNumber(String phone) {
        put("mobilePhoneNumber", phone);
    }

    public String getMobilePhoneNumber() {
        return getString("mobilePhoneNumber");
    }

    public boolean isMobilePhoneVerified() {
        return getBoolean("mobilePhoneVerified");
    }

    private static Map<String, Object> findRow(String key, Object value) {
        for (Map<String, Object> row : table("_User").values()) if (value.equals(row.get(key))) return row;
        return null;
    }

    /** Username and phone number are unique among the users. */
    @Override
    void save() throws AVException {
        synchronized (store) {
            Map<String, Object> row;
            Object name = data.get("username"), phone = data.get("mobilePhoneNumber");
            if (name != null && (row = findRow("username", name)) != null && !row.get("objectId").equals(objectId))
                throw new AVException(202, "Username has already been taken.");
            if (phone != null && (row = findRow("mobilePhoneNumber", phone)) != null && !row.get("objectId").equals(objectId))
                throw new AVException(214, "Mobile phone number has already been taken.");
            super.save();
            if (password != null) passwords.put(objectId, password);
            password = null;
        }
    }

    /**
     * The checks and the save run at once on the caller's thread and only the callback is posted,
     * whereas the SDK sends the sign-up to the server in the background.
     */
    public void signUpInBackground(final SignUpCallback callback) {
        AVException err = null;
        if (password == null || password.length() == 0) err = new AVException(201, "Password is missing or empty.");
        else if (getString("username") == null) err = new AVException(200, "Username is missing or empty.");
        else try {
            save();
            current = this;
        } catch (AVException e) {
            err = e;
        }
        final AVException e = err;
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }

    private static void answer(final LogInCallback<AVUser> callback, final AVUser user, final AVException e) {
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(user, e);
            }
        });
    }

    public static void loginByMobilePhoneNumberInBackground(String phone, String password, LogInCallback<AVUser> callback) {
        synchronized (store) {
            Map<String, Object> row = findRow("mobilePhoneNumber", phone);
            if (row == null) answer(callback, null, new AVException(211, "Could not find user."));
            else if (passwords.get(row.get("objectId")) == null || !passwords.get(row.get("objectId")).equals(password))
                answer(callback, null, new AVException(210, "The username and password mismatch."));
            else answer(callback, current = (AVUser) fromRow("_User", row), null);
        }
    }

    /** Signs in the user holding this platform account, creating that user the first time. */
    public static void loginWithAuthData(AVThirdPartyUserAuth auth, LogInCallback<AVUser> callback) {
        synchronized (store) {
            for (Map<String, Object> row : table("_User").values()) {
                Object all = row.get("authData");
                Object one = all instanceof Map ? ((Map<?, ?>) all).get(auth.snsType) : null;
                if (one instanceof Map && auth.userId.equals(((Map<?, ?>) one).get("uid"))) {
                    answer(callback, current = (AVUser) fromRow("_User", row), null);
                    return;
                }
            }
            Map<String, Object> one = new HashMap<String, Object>();
            one.put("uid", auth.userId);
            one.put("access_token", auth.accessToken);
            one.put("expires_at", auth.expiresAt);
            Map<String, Object> all = new HashMap<String, Object>();
            all.put(auth.snsType, one);
            AVUser user = new AVUser();
            user.put("authData", all);
            try {
                user.save();
                answer(callback, current = user, null);
            } catch (AVException e) {
                answer(callback, null, e);
            }
        }
    }

    /** Makes a random 6-digit code for a user's phone and logs it (the SMS that would carry it). */
    private static void sendCode(String purpose, String phone, final RequestMobileCodeCallback callback) {
        AVException err = null;
        synchronized (store) {
            if (phone == null || findRow("mobilePhoneNumber", phone) == null) {
                err = new AVException(213, "Could not find user with that phone number.");
            } else {
                String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
                codes.put(purpose + phone, code);
                Log.i("AVOSCloud", "SMS code for " + phone + ": " + code);
            }
        }
        final AVException e = err;
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }

    /** The row of the user whose pending code for this purpose is the given one (the code is used up), or null. */
    private static Map<String, Object> takeCode(String purpose, String code) {
        for (Map.Entry<String, String> en : codes.entrySet()) {
            if (en.getKey().startsWith(purpose) && en.getValue().equals(code)) {
                codes.remove(en.getKey());
                return findRow("mobilePhoneNumber", en.getKey().substring(purpose.length()));
            }
        }
        return null;
    }

    public static void requestMobilePhoneVerifyInBackground(String phone, RequestMobileCodeCallback callback) {
        sendCode("verify:", phone, callback);
    }

    public static void requestPasswordResetBySmsCodeInBackground(String phone, RequestMobileCodeCallback callback) {
        sendCode("reset:", phone, callback);
    }

    public static void verifyMobilePhoneInBackground(String code, final AVMobilePhoneVerifyCallback callback) {
        final AVException e;
        synchronized (store) {
            Map<String, Object> row = takeCode("verify:", code);
            e = row == null ? new AVException(603, "Invalid SMS code.") : null;
            if (row != null) {
                row.put("mobilePhoneVerified", true);
                row.put("updatedAt", now());
            }
        }
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }

    public static void resetPasswordBySmsCodeInBackground(String code, String newPassword, final UpdatePasswordCallback callback) {
        final AVException e;
        synchronized (store) {
            Map<String, Object> row = takeCode("reset:", code);
            e = row == null ? new AVException(603, "Invalid SMS code.") : null;
            if (row != null) passwords.put((String) row.get("objectId"), newPassword);
        }
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }
}
