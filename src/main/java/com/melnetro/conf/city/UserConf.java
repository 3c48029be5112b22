/*
 * Supplies profile strings with defaults: bornHour and bornMinute replace only null with "12" or
 * "00", so "" passes through unchanged, while the other getters read a key from the current AVUser
 * and replace null or empty with fixed defaults.
 */
package com.melnetro.conf.city;

import android.text.TextUtils;

import com.avos.avoscloud.AVUser;

public class UserConf {
    public static String bornHour(String s){
        return s==null?"12":s;
    }
    public static String bornMinute(String s){
        return s==null?"00":s;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so val(null, "1") and val("", "1") both
     * return "1".
     */
    static String val(String val, String fallback) {
    	return TextUtils.isEmpty(val)?fallback:val;
	}
	public static String longitudeH() {
		return val(AVUser.getCurrentUser().getString("longitudeH"), "116");
	}
	public static String longitudeM() {
		return val(AVUser.getCurrentUser().getString("longitudeM"), "27");
	}
	public static String latitudeH() {
		return val(AVUser.getCurrentUser().getString("latitudeH"), "39");
	}
	public static String latitudeM() {
		return val(AVUser.getCurrentUser().getString("latitudeM"), "55");
	}
	public static String sexCode(){
		return val(AVUser.getCurrentUser().getString("sex"), "1");
	}
}
