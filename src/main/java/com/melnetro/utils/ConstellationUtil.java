package com.melnetro.utils;

import android.text.TextUtils;

import com.avos.avoscloud.AVUser;
import com.melnetro.conf.astro.AstroConf;
import com.melnetro.data.AstroList;

/**
 * 星座计算：按 AstroList 的日期区间由生日得出星座；用户星座转成 AstroList 下标
 */
public class ConstellationUtil {

	/** A sign as a position in AstroList (0 = 白羊座, list order). */
	public static class Constellation {
		private final int position;

		Constellation(int position) {
			this.position = position;
		}

		/** The name as AstroList and AstroConf spell it. */
		public String getChineseName() {
			return AstroList.get(position).getXingzuo_name();
		}
	}

	/**
	 * The sign whose AstroList date range holds the month and day (the year is not used; a time
	 * after the day, "21 12:30", is ignored); null for a month or day out of range.
	 */
	public static Constellation calculateConstellation(String year, String month, String day) {
		int md = Integer.parseInt(month.trim()) * 100 + Integer.parseInt(day.trim().split(" ")[0]);
		for (int i = 0; i < AstroList.size(); i++) {
			AstroList.Astro astro = AstroList.get(i);
			int start = monthDay(astro.getXingzuo_date_start());
			int end = monthDay(astro.getXingzuo_date_end());
			boolean in = start <= end ? md >= start && md <= end : md >= start || md <= end;
			if (in && md % 100 >= 1 && md % 100 <= 31 && md / 100 >= 1 && md / 100 <= 12) {
				return new Constellation(i);
			}
		}
		return null;
	}

	/**
	 * The AstroList position of the user's sign: from the stored AstroConf code (xingzuo), else
	 * from the birthday, else 0.
	 */
	public static int astroPos(AVUser user) {
		String code = user.getString("xingzuo");
		if (TextUtils.isEmpty(code)) {
			code = AstroConf.getCodeByBirthday(user.getString("birthday"));
		}
		try {
			int c = Integer.parseInt(code.trim());
			for (int i = 0; i < AstroList.size(); i++) {
				if (AstroList.get(i).getCode() == c) {
					return i;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** "03.21" gives 321. */
	private static int monthDay(String mmdd) {
		String[] parts = mmdd.split("\\.");
		return Integer.parseInt(parts[0]) * 100 + Integer.parseInt(parts[1]);
	}
}
