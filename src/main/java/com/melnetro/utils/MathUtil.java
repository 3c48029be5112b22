package com.melnetro.utils;

import java.math.BigDecimal;

/**
 * 数值工具：经纬度的度与小数部分，区间限定
 */
public class MathUtil {

	/** Whole degrees of a decimal string, sign kept: "39.90" gives 39, "-33.5" gives -33. */
	public static int intVal(String decimal) {
		return new BigDecimal(decimal.trim()).intValue();
	}

	/**
	 * Fractional part of a decimal string in [0,1), taken from its digits: "39.90" gives 0.9, and
	 * times 60 gives 54 minutes.
	 */
	public static double floorVal(String decimal) {
		return new BigDecimal(decimal.trim()).remainder(BigDecimal.ONE).abs().doubleValue();
	}

	public static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
