/*
 * Builds a random string of the given length, each character picked independently from 36 digits
 * and lowercase letters; length 0 gives "".
 */
package com.melnetro.utils;

import java.util.Random;

/**
 * 随机字符串（数字与小写字母）
 */
public class RandomUtil {

	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

	private Random random = new Random();

	public String create(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
