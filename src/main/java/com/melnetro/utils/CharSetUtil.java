package com.melnetro.utils;

/**
 * 字符集工具
 */
public class CharSetUtil {

	/** Turns each \\uXXXX escape into its character; everything else is kept as it is. */
	public static String decodeUnicode(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		int i = 0;
		while (i < s.length()) {
			if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
				try {
					sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
					// not an escape: copied below
				}
			}
			sb.append(s.charAt(i++));
		}
		return sb.toString();
	}
}
