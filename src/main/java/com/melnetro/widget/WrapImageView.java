/*
 * ImageView subclass that has only the XML inflation constructor and adds no behavior of its own.
 */
package com.melnetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WrapImageView extends ImageView {

	public WrapImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
