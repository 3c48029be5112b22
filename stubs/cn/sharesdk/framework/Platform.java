// Stand-in for ShareSDK's Platform: one social platform. Sharing succeeds at once; showUser signs in
// a local platform user. Results reach the listener on the main thread, after the call returns.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** What is shared: the fields the share screen fills, plus the share type. */
	public static class ShareParams {
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public ShareParams(Map<String, Object> values) {
			this.values.putAll(values);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		HashMap<String, Object> toMap() {
			return new HashMap<String, Object>(values);
		}
	}

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Whether to sign in through the platform's own client; there is none here, so it changes nothing. */
	public void SSOSetting(boolean disabled) {
	}

	public boolean isAuthValid() {
		return db.token != null && db.expiresTime > System.currentTimeMillis();
	}

	/** Signs the platform user out. */
	public void removeAccount() {
		synchronized (db) {
			db.userId = null;
			db.token = null;
			db.expiresTime = 0;
			db.userName = null;
			db.userGender = null;
			db.userIcon = null;
		}
	}

	/**
	 * Signs in the local user of this platform (account null: the device's own user, whose id stays
	 * the same across sign-ins; the token is new each time) and reports its info.
	 */
	public void showUser(String account) {
		final HashMap<String, Object> info = new HashMap<String, Object>();
		synchronized (db) {
			db.userId = account != null ? account : "local-" + name;
			db.token = UUID.randomUUID().toString();
			db.expiresTime = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(90);
			db.userName = name + "用户";
			db.userGender = "男";
			db.userIcon = "";
			info.put("id", db.userId);
			info.put("nickname", db.userName);
			info.put("gender", db.userGender);
			info.put("icon", db.userIcon);
		}
		complete(ACTION_USER_INFOR, info);
	}

	/** Shares the params; the local platform takes every share. */
	public void share(ShareParams params) {
		complete(ACTION_SHARE, params.toMap());
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		});
	}
}
