// Stand-in for ShareSDK's PlatformDb: the signed-in platform user of one platform (kept in memory).
package cn.sharesdk.framework;

public class PlatformDb {

	String userId;
	String token;
	long expiresTime;
	String userName;
	String userGender;
	String userIcon;

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	/** When the token runs out, in milliseconds since the epoch. */
	public long getExpiresTime() {
		return expiresTime;
	}

	public String getUserName() {
		return userName;
	}

	/** "男" or "女". */
	public String getUserGender() {
		return userGender;
	}

	public String getUserIcon() {
		return userIcon;
	}
}
