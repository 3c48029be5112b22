package com.melnetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

/**
 * Holds one view at a time: a view added replaces the one shown before and fades in over it, so
 * each new sign or refresh shows its own content instead of piling up.
 */
public class MaskLayout extends FrameLayout {

	private static final long FADE_MS = 300;

	public MaskLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		removeAllViews();
		super.addView(child, -1, params);
		AlphaAnimation fade = new AlphaAnimation(0f, 1f);
		fade.setDuration(FADE_MS);
		child.startAnimation(fade);
	}
}
