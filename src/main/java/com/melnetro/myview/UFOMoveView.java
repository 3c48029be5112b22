/*
 * Loads the bitmap and keeps its size, one random position pair in [0, 1) and a speed of half a
 * dip in pixels. The view has no onDraw, so it holds this state without painting. StarInfo and
 * getStarSize describe stars by location, direction, alpha, size and speed.
 */
package com.melnetro.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;

import com.imocca.imocca.R;

/**
 * 这个类是用来实现飞碟移动动画
 */
public class UFOMoveView extends View {

	// 图片信息
	private Bitmap mBitmap;
	private int mBitmapWidth;
	private int mBitmapHeight;
	private int mFloatTransLowSpeed;
	
	public UFOMoveView(Context context) {
		super(context);
		
		initBitmapInfo();
		
		position = new float[1][2];
		position[0][0] = (float) Math.random();
		position[0][1] = (float) Math.random();
		// The cast truncates: 0.5 dip is 1 pixel at density 2.0 but 0 at density 1.0.
		mFloatTransLowSpeed = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
	}
	/**
	 * 初始化动态图标的信息
	 */
	private void initBitmapInfo(){
		mBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ufo_2x)).getBitmap();
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
	}
	
	/**
	 * 小星星对象
	 * 包括：坐标，方向，速度，透明度，以及大小系数
	 */
	private class StarInfo {
		int xLocation;// x坐标
		int yLocation;// y坐标
		int direction;
		float alpha;// 透明度
		float sizePercent; // 大小系数
		int speed;
		
		public StarInfo() {
			this.direction = 0;
		}
	}
	
	/**
	 * 产生一个小星星大小系数值，不在low和high之间时重新取一次
	 * @param low
	 * @param high
	 * @return size
	 */
	private float getStarSize(float low,float high) {
		float size = (float) Math.random();
		// Only one retry is made, and the second value is returned without a range check.
		if (!(size > low && size < high)) {
			size = (float) Math.random();
		}
		return size;
	}

	/**
	 * 星星的移动的位置信息
	 */
	private float[][] position = null;
}
