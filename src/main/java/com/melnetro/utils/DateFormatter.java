/*
 * Wraps one reusable SimpleDateFormat whose pattern is changed by apply, which returns this for
 * chaining, as in apply(p).format(d).
 */
package com.melnetro.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

	public SimpleDateFormat formatter = new SimpleDateFormat();

	public String format(Date date) {
		return formatter.format(date);
	}

	public DateFormatter apply(String pattern) {
		formatter.applyPattern(pattern);
		return this;
	}

	public Date parse(String dateString) {
		Date date;
		try {
			date = formatter.parse(dateString);
		} catch (ParseException e) {
			// An unparsable string yields the current time rather than null or an exception.
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}
}
