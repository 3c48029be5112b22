/*
 * Holds the daily and luck AVObjects that DailyActivity reads in init.
 */
package com.melnetro.yun.daily.data;

import com.avos.avoscloud.AVObject;

public class DailyData
{
	public AVObject dailyObject;
	public AVObject luckObject;
}
