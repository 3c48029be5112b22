/*
 * Static helpers that convert dates to and from the fixed "yyyy-MM-dd HH:mm:ss" text form, build
 * relative "time ago" labels, turn cloud SDK error codes into user-facing messages, and show or
 * hide the soft keyboard. Each date call builds its own SimpleDateFormat.
 */
package com.melnetro.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

	public static Date parse(String dateString) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			// Unlike DateFormatter.parse, a bad string gives null here, so callers must check the
			// result.
			date = null;
		}
		return date;
	}

	public static String dateFormat(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	public static String createdAt(AVObject avObject) {
		return dateFormat(avObject.getCreatedAt());
	}

	public static String updatedAt(AVObject avObject) {
		return dateFormat(avObject.getUpdatedAt());
	}

	/**
	 * Picks the largest unit, from a 365-day year down to one second, that fits into the elapsed
	 * time and truncates the count. For example, 90 minutes gives 1 with the hour label, and
	 * months count as 30 days. Under one second, or for a future date, no unit matches and the
	 * result is an empty string.
	 */
	public static String ago(Date date) {
		long delta = new Date().getTime() - date.getTime();
		String result = "";
		long[] unitMillis = { 365L * 24 * 60 * 60 * 1000, 30L * 24 * 60 * 60 * 1000,
				24L * 60 * 60 * 1000, 60L * 60 * 1000, 60L * 1000, 1000L };
		String[] unitNames = { "年前", "月前", "天前", "小时前", "分钟前", "秒前" };
		for (int i = 0, l = unitMillis.length; i < l; i++) {
			long unit = unitMillis[i];
			if (delta >= unit) {
				long count = delta / unit;
				if (count > 0) {
					result = count + unitNames[i];
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Returns null when the string does not match the pattern, or an empty string when the time is
	 * too recent.
	 */
	public static String ago(String dateString) {
		String str = "";
		try {
			str = ago(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(dateString));
		} catch (ParseException e) {
			e.printStackTrace();
			str = null;
		}
		return str;
	}

	/**
	 * Shows the mapped message as a short toast; the throwable has the same requirement as in
	 * getErrMsg.
	 */
	public static void handleErr(Context context, Throwable throwable) {
		Toast.makeText(context, getErrMsg(throwable), Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * The throwable must be an AVException, or the cast throws ClassCastException. Code 120 leaves
	 * the message null, codes 603 and 127 share one message, and any unlisted code maps to a
	 * generic network-error message.
	 */
	public static String getErrMsg(Throwable throwable) {
		AVException e = (AVException) throwable;
		String errMsg = null;
		switch (e.getCode()) {
		case 120:
			break;
		case 201:
			errMsg = "密码为空";
			break;
		case 210:
			errMsg = "用户名或密码错误!";
			break;
		case 211:
			errMsg = "用户不存在";
			break;
		case 215:
			errMsg = "手机号码未验证!";
			break;
		case 208:
			errMsg = "该账户已经登录了";
			break;
		case 214:
			errMsg = "该用户已经注册过 请返回直接登录";
			break;
		case 601:
			errMsg = "发送短信过快，请稍候再试";
			break;
		case 603:
		case 127:
			errMsg = "无效的短信验证码";
			break;
		case 142:
			errMsg = "验证失败";
			break;
		default:
			errMsg = "网络异常，请检查或重试~";
			break;
		}
		return errMsg;
	}

	public static void softShow(EditText editText) {
		InputMethodManager imm = getInputMethodManager(editText.getContext());
		// SHOW_FORCED asks to show the keyboard even when the user did not request it explicitly.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	public static void softHide(EditText editText) {
		InputMethodManager imm = getInputMethodManager(editText.getContext());
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static InputMethodManager getInputMethodManager(Context context) {
		return (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

}
