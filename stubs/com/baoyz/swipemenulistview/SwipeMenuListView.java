// Stand-in for the swipe-menu list library's SwipeMenuListView (com.baoyz.swipemenulistview): a
// ListView whose rows carry the menu the creator builds for them, hidden at the row's right end. A
// swipe to the left on a row shows it, a swipe to the right or a touch on another row hides it, and
// a tap on a menu item calls the listener with the row's position and the item's index.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/** Returns true to keep the menu open. */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private final int slop;
	private SwipeMenuCreator creator;
	private OnMenuItemClickListener menuListener;
	private int openPosition = INVALID_POSITION;
	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private boolean swiping;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		this.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuListener = listener;
	}

	/** Menus open and close at once here, so the interpolators are not used. */
	public void setOpenInterpolator(Interpolator interpolator) {
	}

	public void setCloseInterpolator(Interpolator interpolator) {
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	/** A sideways move past the touch slop is a swipe: the list's own handling of it is cancelled. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
			if (openPosition != INVALID_POSITION && downPosition != openPosition) {
				closeMenu();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping && downPosition != INVALID_POSITION && Math.abs(dx) > slop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (swiping) {
				return true;
			}
			break;
		// Nothing moves while the finger drags; the menu only opens or closes on release, whereas
		// in the library the row follows the finger as it moves.
		case MotionEvent.ACTION_UP:
			if (swiping) {
				swiping = false;
				if (ev.getX() < downX) {
					openMenu(downPosition);
				} else {
					closeMenu();
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void openMenu(int position) {
		closeMenu();
		openPosition = position;
		MenuRow row = rowAt(position);
		if (row != null) {
			row.setOpen(true);
		}
	}

	private void closeMenu() {
		MenuRow row = rowAt(openPosition);
		if (row != null) {
			row.setOpen(false);
		}
		openPosition = INVALID_POSITION;
	}

	private MenuRow rowAt(int position) {
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof MenuRow ? (MenuRow) child : null;
	}

	/** A row: the adapter's view, with the row's menu over its right end. */
	private class MenuRow extends FrameLayout {
		private View content;
		private LinearLayout menuView;
		private SwipeMenu menu;
		private int position;

		MenuRow(Context context) {
			super(context);
		}

		void bind(int position, View view, int viewType) {
			this.position = position;
			if (view != content) {
				removeView(content);
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				content = view;
				if (view.getLayoutParams() == null) {
					addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				} else {
					addView(view, 0);
				}
			}
			removeView(menuView);
			menu = new SwipeMenu(getContext());
			menu.viewType = viewType;
			if (creator != null) {
				creator.create(menu);
			}
			menuView = new LinearLayout(getContext());
			for (int i = 0; i < menu.items.size(); i++) {
				SwipeMenuItem item = menu.items.get(i);
				View itemView = item.createView();
				final int index = i;
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean keepOpen = menuListener != null
								&& menuListener.onMenuItemClick(MenuRow.this.position, menu, index);
						if (!keepOpen) {
							closeMenu();
						}
					}
				});
				int width = item.getWidth() > 0 ? item.getWidth() : LinearLayout.LayoutParams.WRAP_CONTENT;
				menuView.addView(itemView, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			// The menu is laid over the row's right end and just shown or hidden, whereas the
			// library slides the row's content aside to reveal it.
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
					Gravity.END));
			setOpen(position == openPosition);
		}

		void setOpen(boolean open) {
			menuView.setVisibility(open ? VISIBLE : GONE);
		}
	}

	/** Hands every call to the app's adapter, and wraps its row views in MenuRows. */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
			row.bind(position, adapter.getView(position, row.content, row), adapter.getItemViewType(position));
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
