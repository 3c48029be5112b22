/*
 * Static holder for the root view size, a scale factor and a rocket start point; the two size
 * fields start at -1.
 */
package com.melnetro.secret.util;

public class SecretData {

	public static int root_width = -1;
	public static int root_height = -1;
	public static float scale;
	
	/**
	 * 从这里开始飞
	 */
	public static int rocketOriX;
	public static int rocketOriY;
}
