/*
 * GridView that can return the child view showing a given adapter position.
 */
package com.melnetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class GridView2 extends GridView {
	public GridView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public View findChild(int position) {
		// Only visible items have child views, so the position is offset by the first visible one;
		// e.g. first visible 12 and position 15 give child 3, and an off-screen position returns
		// null.
		return getChildAt(position - getFirstVisiblePosition());
	}
}
