/*
 * Frame layout whose width is derived from its height: width = height × scale. The scale is read
 * from the first RatioLayout styleable attribute and defaults to 0.5.
 */
package com.melnetro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.imocca.imocca.R;

public class RatioHeightLayout extends FrameLayout {

	private float scale;

	public RatioHeightLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
		scale = arr.getFloat(0, 0.5f);
		arr.recycle();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		// For example, a height of 400 with scale 0.5 gives an exact width of 200; the incoming
		// width spec is ignored.
		int widthMeasureSpec0 = View.MeasureSpec.makeMeasureSpec((int) (heightSize * scale), View.MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec0, heightMeasureSpec);
	}

	public void setScale(float scale) {
		// Changing the scale does not request a new layout, so it applies only on the next measure
		// pass.
		this.scale = scale;
	}
}
