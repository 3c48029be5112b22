// Stand-in for the swipe-menu list library's SwipeMenuCreator (com.baoyz.swipemenulistview): fills
// the menu of a row; menu.getViewType() is the row's adapter view type.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
