/*
 * Frame layout whose height is derived from its width: height = width × scale. The scale is read
 * from the first RatioLayout styleable attribute and defaults to 0.5.
 */
package com.melnetro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.imocca.imocca.R;

public class FaxianTopRatio extends FrameLayout {

	private float scale;

	public FaxianTopRatio(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
		scale = arr.getFloat(0, 0.5f);
		arr.recycle();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		// For example, a width of 720 with scale 0.5 gives an exact height of 360; the incoming
		// height spec is ignored.
		int heightMeasureSpec0 = View.MeasureSpec.makeMeasureSpec((int) (widthSize * scale), View.MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec0);
	}

	public void setScale(float scale) {
		// Changing the scale does not request a new layout, so it applies only on the next measure
		// pass.
		this.scale = scale;
	}
}
