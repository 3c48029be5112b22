package com.melnetro.push;

import java.util.Random;

/**
 * Supplies notification texts from a fixed template list, picking one uniformly at random.
 */
public class PushTextProvider {
	
	private static String[] text = new String[]{
		"今天运势好赞，去摩卡星座看看详细解读吧！",
		"最准的 X 运势更新了，去摩卡星座看看今天会有什么好运！",
		"让我们一起来看看今天的 X 运势，哪些部分是你要注意的弱点？",
		"穿越整个星系，摩卡星座只为为你送达今天的 X 运势！",
		"这是来自摩卡星座的神秘预言，打开它，就能看的今天的 X 运势噢！",		
	};
	
	private static Random random = new Random();

	public static String getFirst() {
		return text[0];
	}
	
	public static String random(){
		return text[random.nextInt(text.length)];
	}

	/**
	 * Every "X" in the chosen template becomes the given name; templates without X come back
	 * unchanged.
	 */
	public static String random(String xingzuo_name) {
		String ret = text[random.nextInt(text.length)];
		ret = ret.replace("X", xingzuo_name);
		return ret;
	}
}
