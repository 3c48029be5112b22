// Stand-in for the swipe-menu list library's SwipeMenuItem (com.baoyz.swipemenulistview): one button
// of a row's menu, shown as a TextView.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class SwipeMenuItem {

	private final Context context;
	private String title;
	private Drawable background;
	private int width;
	private int titleSize;
	private int titleColor = Color.WHITE;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	/** Width in pixels. */
	public void setWidth(int width) {
		this.width = width;
	}

	/** Text size in sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	int getWidth() {
		return width;
	}

	/**
	 * The button is a bare TextView here, without the icon that the library's item view can show.
	 */
	TextView createView() {
		TextView view = new TextView(context);
		view.setText(title);
		view.setGravity(Gravity.CENTER);
		view.setBackground(background);
		if (titleSize > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
		}
		view.setTextColor(titleColor);
		return view;
	}
}
