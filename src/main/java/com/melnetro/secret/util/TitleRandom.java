/*
 * Returns one of four fixed share-title strings, chosen at random on each call to get.
 */
package com.melnetro.secret.util;

import java.util.Random;

public class TitleRandom {

	private String[] titles = {
		"我在摩卡星座的测试结果，万万没想到我竟然是这种人！",
		"我在摩卡星座的测试结果，出题的你出来，保证不打死你！",
		"我在摩卡星座的测试结果，神准啊！10086个赞！",
		"我在摩卡星座的测试结果，简直无敌，不服你也来测试下！"};
	
	private Random random = new Random();
	
	public String get(){
		return titles[random.nextInt(titles.length)];
	}
}
