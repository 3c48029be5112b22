package com.melnetro.push;

import java.util.HashMap;
import java.util.Map;

/**
 * One push to a user: who gets it (userId, used by PushManager to find the device) and the
 * payload PushReceiver reads (alert, type, info).
 */
public class Data {

	/** The broadcast action PushReceiver is registered for in the manifest. */
	public static final String ACTION = "com.melnetro.push";

	private String userId;
	private String alert;
	private String type;
	private String info;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	/** The payload for AVPush.setData; "action" routes it to PushReceiver. */
	public Map<String, Object> asMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("action", ACTION);
		map.put("alert", alert);
		map.put("type", type);
		map.put("info", info);
		return map;
	}
}
