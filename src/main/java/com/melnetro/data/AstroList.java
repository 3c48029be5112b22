/*
 * A static initializer builds a fixed list of twelve Astro records once, and size() and get()
 * expose them only by index. Each record holds a code, two drawable ids and a display name. It
 * also holds an MM.DD date range, stored whole and as separate start and end strings, and four
 * integer x/y pairs. List position and code differ: position p holds code (p + 3) % 12, so index 0
 * has code 3 and index 9 has code 0. Callers moving between a code and an index must apply that
 * offset or search the list.
 */
package com.melnetro.data;

import com.imocca.imocca.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Static-only holder; the list is filled on first use of the class and is never changed
 * afterwards.
 */
public class AstroList {

private static final List<Astro> items;
static {
	// LinkedList, so get(position) walks nodes from the nearer end; with twelve entries this stays
	// a short walk.
	items = new LinkedList<Astro>() ;
		
	// The order of the add calls below fixes each record's index, so reordering them changes what
	// get(i) returns.
	Astro star1 = new Astro() ;
	// Index 0 carries code 3, and codes rise by one per entry up to 11 at index 8, then wrap to 0.
	star1.code       = 3;
	star1.xingzuo_resId  = R.drawable.xingzuo_baiyang;
	star1.xingzuo_name   = "白羊座";
	star1.xingzuo_date   = "03.21 - 04.19";
	// The start and end strings repeat the two halves of xingzuo_date, so edit all three together.
	star1.xingzuo_date_start = "03.21";
	star1.xingzuo_date_end = "04.19";
	
	star1.xingyun_resId = R.drawable.stars_baiyang;

	// The coordinate pairs are plain ints; across all twelve entries every x and y lies between 46
	// and 482.
	star1.loveScore_x   = 370;
	star1.loveScore_y   = 402;

	star1.healthScore_x = 62;
	star1.healthScore_y = 90;

	star1.jobScore_x    = 298;
	star1.jobScore_y    = 226;

	star1.moneyScore_x  = 466;
	star1.moneyScore_y  = 264;
	items.add(star1) ;
	

	Astro star2 = new Astro() ;
	star2.code       = 4;
	star2.xingzuo_resId  = R.drawable.xingzuo_jinniu;
	star2.xingzuo_name   = "金牛座";
	star2.xingzuo_date   = "04.20 - 05.20";
	star2.xingzuo_date_start = "04.20";
	star2.xingzuo_date_end = "05.20";
	
	star2.xingyun_resId = R.drawable.stars_jinniu;

	star2.loveScore_x   = 170;
	star2.loveScore_y   = 56;

	star2.healthScore_x = 144;
	star2.healthScore_y = 296;

	star2.jobScore_x    = 402;
	star2.jobScore_y    = 426;

	star2.moneyScore_x  = 270;
	star2.moneyScore_y  = 162;
	items.add(star2) ;
	

	Astro star3 = new Astro() ;
	star3.code       = 5;
	star3.xingzuo_resId  = R.drawable.xingzuo_shuangzi;
	star3.xingzuo_name   = "双子座";
	star3.xingzuo_date   = "05.21 - 06.21";
	star3.xingzuo_date_start = "05.21";
	star3.xingzuo_date_end = "06.21";
	
	star3.xingyun_resId = R.drawable.stars_shuangzi;

	star3.loveScore_x   = 454;
	star3.loveScore_y  = 274;

	star3.healthScore_x = 396;
	star3.healthScore_y = 156;

	star3.jobScore_x = 66;
	star3.jobScore_y = 214;

	star3.moneyScore_x  = 214;
	star3.moneyScore_y  = 90;
	items.add(star3) ;
	

	Astro star4 = new Astro() ;
	star4.code       = 6;
	star4.xingzuo_resId  = R.drawable.xingzuo_juxie;
	star4.xingzuo_name   = "巨蟹座";
	star4.xingzuo_date   = "06.22 - 07.22";
	star4.xingzuo_date_start = "06.22";
	star4.xingzuo_date_end = "07.22";
	
	star4.xingyun_resId = R.drawable.stars_juxie;

	star4.loveScore_x   = 214;
	star4.loveScore_y  = 414;

	star4.healthScore_x = 450;
	star4.healthScore_y = 386;

	star4.jobScore_x    = 78;
	star4.jobScore_y    = 72;

	star4.moneyScore_x  = 212;
	star4.moneyScore_y  = 204;
	items.add(star4) ;
	

	Astro star5 = new Astro() ;
	star5.code       = 7;
	star5.xingzuo_resId  = R.drawable.xingzuo_shizi;
	star5.xingzuo_name   = "狮子座";
	star5.xingzuo_date   = "07.23 - 08.22";
	star5.xingzuo_date_start = "07.23";
	star5.xingzuo_date_end = "08.22";
	
	star5.xingyun_resId = R.drawable.stars_shizi;

	star5.loveScore_x   = 56;
	star5.loveScore_y   = 400;

	star5.healthScore_x = 470;
	star5.healthScore_y = 326;

	star5.jobScore_x    = 146;
	star5.jobScore_y    = 260;

	star5.moneyScore_x  = 374;
	star5.moneyScore_y  = 210;
	items.add(star5) ;
	

	Astro star6 = new Astro() ;
	star6.code       = 8;
	star6.xingzuo_resId  = R.drawable.xingzuo_chunv;
	star6.xingzuo_name   = "处女座";
	star6.xingzuo_date   = "08.23 - 09.22";
	star6.xingzuo_date_start = "08.23";
	star6.xingzuo_date_end = "09.22";
	
	star6.xingyun_resId = R.drawable.stars_chunv;

	star6.loveScore_x   = 84;
	star6.loveScore_y   = 444;

	star6.healthScore_x = 240;
	star6.healthScore_y = 180;

	star6.jobScore_x    = 376;
	star6.jobScore_y    = 338;

	star6.moneyScore_x  = 410;
	star6.moneyScore_y  = 102;
	items.add(star6) ;
	

	Astro star7 = new Astro() ;
	star7.code       = 9;
	star7.xingzuo_resId  = R.drawable.xingzuo_tianping;
	star7.xingzuo_name   = "天枰座";
	star7.xingzuo_date   = "09.23 - 10.23";
	star7.xingzuo_date_start = "09.23";
	star7.xingzuo_date_end = "10.23";
	
	star7.xingyun_resId = R.drawable.stars_tianping;

	star7.loveScore_x   = 194;
	star7.loveScore_y  = 116;

	star7.healthScore_x = 404;
	star7.healthScore_y = 178;

	star7.jobScore_x    = 54;
	star7.jobScore_y    = 272;

	star7.moneyScore_x  = 406;
	star7.moneyScore_y  = 384;
	items.add(star7) ;
	

	Astro star8 = new Astro() ;
	star8.code       = 10;
	star8.xingzuo_resId  = R.drawable.xingzuo_tianxie;
	star8.xingzuo_name   = "天蝎座";
	star8.xingzuo_date   = "10.24 - 11.22";
	star8.xingzuo_date_start = "10.24";
	star8.xingzuo_date_end = "11.22";
	
	star8.xingyun_resId = R.drawable.stars_tianxie;

	star8.loveScore_x   = 482;
	star8.loveScore_y  = 276;

	star8.healthScore_x = 46;
	star8.healthScore_y = 420;

	star8.jobScore_x    = 268;
	star8.jobScore_y    = 326;

	star8.moneyScore_x  = 424;
	star8.moneyScore_y  = 154;
	items.add(star8) ;
	

	Astro star9 = new Astro() ;
	star9.code       = 11;
	star9.xingzuo_resId  = R.drawable.xingzuo_shesou;
	star9.xingzuo_name   = "射手座";
	star9.xingzuo_date   = "11.23 - 12.21";
	star9.xingzuo_date_start = "11.23";
	star9.xingzuo_date_end = "12.21";
	
	star9.xingyun_resId = R.drawable.stars_sheshou;

	star9.loveScore_x   = 104;
	star9.loveScore_y   = 414;

	star9.healthScore_x = 258;
	star9.healthScore_y = 262;

	star9.jobScore_x    = 366;
	star9.jobScore_y    = 100;

	star9.moneyScore_x  = 104;
	star9.moneyScore_y  = 194;
	items.add(star9) ;
	

	Astro star10 = new Astro() ;
	// Code 0 sits at index 9, not index 0, following the (p + 3) % 12 rule.
	star10.code       = 0;
	star10.xingzuo_resId  = R.drawable.xingzuo_moxie;
	star10.xingzuo_name   = "摩羯座";
	star10.xingzuo_date   = "12.22 - 01.19";
	// This is the only range that crosses the year end. Its start "12.22" sorts after its end
	// "01.19" as a string, so a plain start <= date <= end test matches nothing here and needs a
	// separate wrap-around case.
	star10.xingzuo_date_start = "12.22";
	star10.xingzuo_date_end = "01.19";
	star10.xingyun_resId = R.drawable.stars_mojie;

	star10.loveScore_x   = 304;
	star10.loveScore_y  = 342;

	star10.healthScore_x = 80;
	star10.healthScore_y = 430;

	star10.jobScore_x    = 260;
	star10.jobScore_y    = 104;

	star10.moneyScore_x  = 382;
	star10.moneyScore_y  = 244;
	items.add(star10) ;
	

	Astro star11 = new Astro() ;
	star11.code       = 1;
	star11.xingzuo_resId  = R.drawable.xingzuo_shuiping;
	star11.xingzuo_name   = "水瓶座";
	star11.xingzuo_date   = "01.20 - 02.18";
	star11.xingzuo_date_start = "01.20";
	star11.xingzuo_date_end = "02.18";
	
	star11.xingyun_resId = R.drawable.stars_shuiping;

	star11.loveScore_x   = 66;
	star11.loveScore_y  = 342;

	star11.healthScore_x = 460;
	star11.healthScore_y = 438;

	star11.jobScore_x    = 158;
	star11.jobScore_y    = 166;

	star11.moneyScore_x  = 282;
	star11.moneyScore_y  = 242;
	items.add(star11) ;
	

	Astro star12 = new Astro() ;
	star12.code       = 2;
	star12.xingzuo_resId  = R.drawable.xingzuo_shuangyu;
	star12.xingzuo_name   = "双鱼座";
	star12.xingzuo_date   = "02.19 - 03.20";
	star12.xingzuo_date_start = "02.19";
	// Last entry, index 11, code 2. Its range ends at "03.20", one day before index 0 starts at
	// "03.21", so the twelve ranges cover the year with no gaps, including "02.29".
	star12.xingzuo_date_end = "03.20";
	
	star12.xingyun_resId = R.drawable.stars_shuangyu;

	star12.loveScore_x   = 242;
	star12.loveScore_y   = 444;

	star12.healthScore_x = 318;
	star12.healthScore_y = 136;

	star12.jobScore_x    = 386;
	star12.jobScore_y    = 402;

	star12.moneyScore_x  = 198;
	star12.moneyScore_y  = 242;
	items.add(star12) ;
}	

/**
 * Always 12, because the list is private and no code after the static block adds or removes
 * entries.
 */
public static int size() {
	return items.size() ;
}

/**
 * Valid positions are 0 to 11; any other value throws IndexOutOfBoundsException from the list.
 * Each call returns the same shared Astro object, not a copy.
 */
public static Astro get(int position) {
	return items.get(position) ;
}

/**
 * Fields are package-private, so only code in com.melnetro.data can set them. Everyone else reads
 * through the getters.
 */
public static class Astro {
	/**
	 * These are plain strings, so comparing dates means lexicographic MM.DD comparison, which
	 * orders correctly within one year because month and day are both zero-padded.
	 */
	String xingzuo_date_start;
	String xingzuo_date_end;
	String xingzuo_name;
	String xingzuo_date;

	int loveScore_x, loveScore_y;
	int healthScore_x, healthScore_y;
	int jobScore_x, jobScore_y;
	int moneyScore_x, moneyScore_y;

	int xingzuo_resId, xingyun_resId;
	/**
	 * Takes each value from 0 to 11 exactly once across the list.
	 */
	int code;

	public int getCode() {
		return code;
	}

	public int getXingyun_resId() {
		return xingyun_resId;
	}

	public int getJobScore_x() {
		return jobScore_x;
	}

	public int getJobScore_y() {
		return jobScore_y;
	}

	public int getMoneyScore_x() {
		return moneyScore_x;
	}

	public int getMoneyScore_y() {
		return moneyScore_y;
	}

	public int getHealthScore_x() {
		return healthScore_x;
	}

	public int getHealthScore_y() {
		return healthScore_y;
	}

	public int getLoveScore_x() {
		return loveScore_x;
	}

	public int getLoveScore_y() {
		return loveScore_y;
	}

	public String getXingzuo_date_start() {
		return xingzuo_date_start;
	}

	public String getXingzuo_date_end() {
		return xingzuo_date_end;
	}

	public String getXingzuo_name() {
		return xingzuo_name;
	}

	public int getXingzuo_resId() {
		return xingzuo_resId;
	}

	public String getXingzuo_date() {
		return xingzuo_date;
	}

	/**
	 * Returns xingyun_resId, the same field as getXingyun_resId, so both getters give one drawable
	 * id.
	 */
	public int getStar_resId() {
		return xingyun_resId;
	}
}
}
