package com.melnetro.utils;

import java.util.Calendar;

/**
 * 日期工具：星期几、今天午夜
 */
public class DateUtil {

	private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	/** Today's weekday label, e.g. 星期三. */
	public static String getDayOfWeek() {
		return WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** Epoch milliseconds of the coming local midnight, i.e. the start of tomorrow. */
	public static long getTimesnight() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return cal.getTimeInMillis();
	}
}
