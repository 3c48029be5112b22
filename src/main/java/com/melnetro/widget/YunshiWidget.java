/*
 * Shows a star image with four score icons laid over it, scaling each icon's size and position
 * from a 600-unit design height to the view's real height. Callers set astro and the four score
 * fields, then call notifyValuesChanged. A global layout listener added after inflation also calls
 * it on every layout pass, using the current height, so astro must be set before the first layout.
 * The child views are found by id in the inflated content.
 */
package com.melnetro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.imocca.imocca.R;
import com.melnetro.data.AstroList;

/**
 * 运势的星星图标
 */
public class YunshiWidget extends FrameLayout {
	/**
	 * Last height in pixels seen by the layout listener; notifyValuesChanged scales everything
	 * from this value.
	 */
	public int height;
	public AstroList.Astro astro;

	/**
	 * Each score indexes scoreResIds, so its valid range is 0 to 5; any other value throws
	 * ArrayIndexOutOfBoundsException in notifyValuesChanged.
	 */
	public int loveScore, jobScore, moneyScore, healthScore;
	private ImageView ivStar, ivLoveScore, ivJobScore, ivMoneyScore, ivHealthScore;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

	/**
	 * Entry i is the icon for score i; entry 0 holds 0 instead of a drawable id.
	 */
	private int[] scoreResIds = new int[]{0, R.drawable.xiao1, R.drawable.xiao2, R.drawable.xiao3, R.drawable.xiao4, R.drawable.xiao5,};

	public YunshiWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ivStar = (ImageView) findViewById(R.id.ivStar);
		ivLoveScore = (ImageView) findViewById(R.id.ivLoveScore);
		ivJobScore = (ImageView) findViewById(R.id.ivJobScore);
		ivMoneyScore = (ImageView) findViewById(R.id.ivMoneyScore);
		ivHealthScore = (ImageView) findViewById(R.id.ivHealthScore);

		// Re-runs on every global layout pass while attached, so positions track the measured
		// height; onDetachedFromWindow drops it from the window.
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				height = getHeight();
				notifyValuesChanged();
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing the listener stops layout passes from calling notifyValuesChanged after the
		// view has left the window.
		getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
	}

	public void notifyValuesChanged() {
		ivStar.setImageResource(astro.getXingyun_resId());

		// The coordinates from astro are in units of a 600-high design; e.g. a height of 300 gives
		// scale 0.5, so each 76-unit icon becomes 38 px and an x of 200 becomes a 100 px left
		// margin.
		float scale = height / 600f;

		// The existing params are changed in place without calling setLayoutParams, so the new
		// size and margins take effect on a later layout pass.
		FrameLayout.LayoutParams lp = (LayoutParams) ivLoveScore.getLayoutParams();
		lp.width = (int) (76 * scale);
		lp.height = (int) (76 * scale);
		lp.leftMargin = (int) (astro.getLoveScore_x() * scale);
		lp.topMargin = (int) (astro.getLoveScore_y() * scale);
		ivLoveScore.setImageResource(scoreResIds[loveScore]);

		lp = (LayoutParams) ivJobScore.getLayoutParams();
		lp.width = (int) (76 * scale);
		lp.height = (int) (76 * scale);
		lp.leftMargin = (int) (astro.getJobScore_x() * scale);
		lp.topMargin = (int) (astro.getJobScore_y() * scale);
		ivJobScore.setImageResource(scoreResIds[jobScore]);

		lp = (LayoutParams) ivMoneyScore.getLayoutParams();
		lp.width = (int) (76 * scale);
		lp.height = (int) (76 * scale);
		lp.leftMargin = (int) (astro.getMoneyScore_x() * scale);
		lp.topMargin = (int) (astro.getMoneyScore_y() * scale);
		ivMoneyScore.setImageResource(scoreResIds[moneyScore]);

		lp = (LayoutParams) ivHealthScore.getLayoutParams();
		lp.width = (int) (76 * scale);
		lp.height = (int) (76 * scale);
		lp.leftMargin = (int) (astro.getHealthScore_x() * scale);
		lp.topMargin = (int) (astro.getHealthScore_y() * scale);
		ivHealthScore.setImageResource(scoreResIds[healthScore]);
	}

	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
