// Stand-in for the swipe-menu list library's SwipeMenu (com.baoyz.swipemenulistview): the items shown
// when one row is swiped.
package com.baoyz.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();
	int viewType;

	public SwipeMenu(Context context) {
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public int getViewType() {
		return viewType;
	}
}
