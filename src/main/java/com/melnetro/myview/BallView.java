/*
 * Animates one bitmap that bounces inside this view. The constructor picks a random speed and sign
 * for each axis and a fixed start at (90, 190). Each onDraw draws the bitmap at the ball's corner,
 * flips the velocity at an edge, moves the ball one step and schedules the next frame, so drawing
 * keeps itself going. Ball holds the position and velocity and takes its size from the bitmap.
 */
package com.melnetro.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.imocca.imocca.R;

import java.util.Random;

public class BallView extends View {
	private int mCount = 1;
	private int minSpeed = 5;
	private int maxSpeed = 20;
	private final Random mRandom = new Random();
	// Main ball class
	public Ball mBall = new Ball();
	// 图片信息
	private Bitmap mBitmap;
	private int mBitmapWidth;
	private int mBitmapHeight;
	
	public BallView(Context context, AttributeSet attrs){
		super(context, attrs);
		// Initial speed
		float vx = (mRandom.nextInt(maxSpeed - minSpeed+ 1) + 5) / 10f + 1;
		float vy = (mRandom.nextInt(maxSpeed - minSpeed+ 1) + 5) / 10f + 1;
		mBall.paint = new Paint();
		mBall.vx = mRandom.nextBoolean() ? vx : -vx;
		mBall.vy = mRandom.nextBoolean() ? vy : -vy;
		initBitmapInfo();
		mBall.cx = 90;
		mBall.cy = 190;
	}

	private Rect srcRect;
	private Rect destRect; 
	/**
	 * 初始化动态图标的信息
	 */
	private void initBitmapInfo(){
		mBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ufo_2x)).getBitmap();
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();

		srcRect = new Rect(0, 0, mBitmapWidth, mBitmapHeight);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		long start = System.currentTimeMillis();
		for (int i = 0; i < mCount; i++)
		{
			destRect = new Rect(mBall.cx, mBall.cy, mBall.cx
					+ mBitmapWidth, mBall.cy + mBitmapHeight);
			canvas.drawBitmap(mBitmap, srcRect, destRect, mBall.paint);
		}
		// Calculate here
		collisionDetectingAndChangeSpeed(mBall);
		mBall.move();
		long now = System.currentTimeMillis();
		// Aims at about 16 ms per frame: a 5 ms draw waits 11 ms, and a 20 ms draw redraws at once.
		this.postInvalidateDelayed(Math.max(0, 16 - (now - start)));
	}
	// Detecting collision and calculate speed
	public void collisionDetectingAndChangeSpeed(Ball ball){
		// The ball's position is in this view's own coordinates, so its edges are 0 and its size.
		int left = 0;
		int top = 0;
		int right = getWidth();
		int bottom = getHeight();
		
		float vx = ball.vx;
		float vy = ball.vy;
		// At most one axis flips per frame, and the sign test keeps a ball that is still past an
		// edge from flipping back.
		if (ball.left() <= left && vx < 0) {
			ball.vx = -ball.vx;
		} else if (ball.top() <= top && vy < 0) {
			ball.vy = -ball.vy;
		} else if (ball.right() >= right && vx > 0) {
			ball.vx = -ball.vx;
		} else if (ball.bottom() >= bottom && vy > 0) {
			ball.vy = -ball.vy;
		}
	}


	class Ball{
		Paint paint;
		int cx;
		int cy;
		float vx;
		float vy;
		void move(){
			// The int position truncates each step: at cx 90, vx 1.7 gives 91 but vx -1.7 gives
			// 88.
			cx += vx;
			cy += vy;
		}
		int left(){return cx;}
		int right(){return cx + mBitmapWidth;}
		int bottom(){return cy + mBitmapHeight;}
		int top(){return cy;}
	}

}
