// Stand-in for the pull-to-refresh layout library (com.jingchen.pulltorefresh): a layout around one
// content view (its first child in XML). A pull down past a threshold while the content is at its
// top calls onRefresh, a pull up past it while the content is at its end calls onLoadMore;
// refreshFinish and loadmoreFinish end them. A bar at the top or bottom shows while one runs.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/** Results passed to refreshFinish and loadmoreFinish. */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;

	private final float threshold;
	private OnRefreshListener listener;
	private int state = INIT;
	private View content;
	private TextView refreshView;
	private TextView loadmoreView;
	private float downY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		threshold = 60 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(0);
		refreshView = addBar("正在刷新...", ALIGN_PARENT_TOP);
		loadmoreView = addBar("正在加载...", ALIGN_PARENT_BOTTOM);
	}

	private TextView addBar(String text, int rule) {
		TextView bar = new TextView(getContext());
		bar.setText(text);
		bar.setGravity(Gravity.CENTER);
		bar.setTextColor(Color.WHITE);
		bar.setBackgroundColor(Color.DKGRAY);
		int pad = (int) (threshold / 4);
		bar.setPadding(pad, pad, pad, pad);
		bar.setVisibility(GONE);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(rule);
		addView(bar, lp);
		return bar;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** The gesture is judged when the finger lifts: how far it moved since it went down. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		super.dispatchTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && state == INIT) {
			float dy = ev.getY() - downY;
			if (dy > threshold && !canScroll(-1)) {
				startRefresh(true);
			} else if (dy < -threshold && !canScroll(1)) {
				state = LOADING;
				loadmoreView.setVisibility(VISIBLE);
				if (listener != null) {
					listener.onLoadMore(this);
				}
			}
		}
		// Taken even when no child wants it, so the rest of the gesture comes here.
		return true;
	}

	private boolean canScroll(int direction) {
		if (content instanceof AbsListView) {
			return ((AbsListView) content).canScrollList(direction);
		}
		return content != null && content.canScrollVertically(direction);
	}

	private void startRefresh(boolean showView) {
		state = REFRESHING;
		refreshView.setVisibility(showView ? VISIBLE : GONE);
		if (listener != null) {
			listener.onRefresh(this);
		}
	}

	/** Starts a refresh with the refresh bar showing, as a pull would. */
	public void autoRefresh() {
		startRefresh(true);
	}

	/** Starts a refresh without showing the refresh bar. */
	public void forceRefresh() {
		startRefresh(false);
	}

	public boolean isRefreshViewVisible() {
		return refreshView.getVisibility() == VISIBLE;
	}

	/** Ends the refresh; result is SUCCEED or FAIL. */
	public void refreshFinish(int result) {
		refreshView.setVisibility(GONE);
		if (state == REFRESHING) {
			state = INIT;
		}
	}

	/** Ends the load-more; result is SUCCEED or FAIL. */
	public void loadmoreFinish(int result) {
		loadmoreView.setVisibility(GONE);
		if (state == LOADING) {
			state = INIT;
		}
	}
}
