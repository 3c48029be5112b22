/*
 * Returns a random color from a fixed palette of hex strings, parsed with Color.parseColor into an
 * Android color int on each get call.
 */
package com.melnetro.secret.util;

import android.graphics.Color;

import java.util.Random;

public class ColorRandom {

	private String[] colors = {
			"#003557", "#F5AF7E", "#A9D06B",
			"#E9546B", "#EF857D", "#4F102B",
			"#EA616F", "#500B10", "#DD6B74", "#B7B7B7", "#003557",
			"#F19CA6"};
	
	private Random colorRandom = new Random();
	
	public int get(){
		return Color.parseColor(colors[colorRandom.nextInt(colors.length)]);
	}
}
