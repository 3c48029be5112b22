/*
 * Lets the user drag a line from one registered child view to another, then reports the pair.
 * bindEvents makes this panel the touch listener of each registered view. On press, the pressed
 * view is enlarged and the line starts at its center. While the finger moves, the line end follows
 * it and any other registered view under it is enlarged. On release, the view under the finger
 * becomes the match target, and the coordinates are zeroed before onMatch is called.
 */
package com.melnetro.match.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class CanvasPanel extends FrameLayout implements View.OnTouchListener {
	//当前选中的两个球
	View firstBtn,secondBtn;
	//当前的点
	private int x1, y1, x2, y2;
	//线
	Paint paint = new Paint();
	public void setOnMatchListener(OnMatchListener onMatchListener){
		this.onMatchListener = onMatchListener;
	}
	OnMatchListener onMatchListener;
	
	public CanvasPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A FrameLayout skips onDraw by default, so without this the drag line is never painted.
		setWillNotDraw(false);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(15f);
		paint.setColor(Color.parseColor("#fbca5a"));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}
	
	List<View> btns = new ArrayList<View>();
	
	public void bindEvents(View btn) {
		btns.add(btn);
		btn.setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawLine(x1,y1,x2,y2, paint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		Rect hitRect;
		// The finger's screen position is taken into this panel's coordinates, those of the balls.
		int[] onScreen = new int[2];
		getLocationOnScreen(onScreen);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firstBtn = v;
			secondBtn = null;
			ViewCompat.setScaleX(firstBtn,1.07f);
			ViewCompat.setScaleY(firstBtn,1.07f);
			// getLeft and getTop are relative to the view's parent, so this center matches the
			// finger point only for direct children of this panel.
			x1 = firstBtn.getLeft() + firstBtn.getWidth()/2;
			y1 = firstBtn.getTop() + firstBtn.getHeight()/2;
			break;
		case MotionEvent.ACTION_UP:
			x2 = (int) ev.getRawX() - onScreen[0];
			y2 = (int) ev.getRawY() - onScreen[1];
			for (int i = 0; i < btns.size(); i++) {
				View view = btns.get(i);
				ViewCompat.setScaleX(view,1.0f);
				ViewCompat.setScaleY(view,1.0f);
				//判断view是否为当前的firstBtn
				if(view != firstBtn){
					hitRect = new Rect();
					view.getHitRect(hitRect);
					// If several registered views contain the point, the one latest in the list
					// wins.
					if(hitRect.contains(x2, y2))
						secondBtn = view;
				}
			}
			x1 = y1 = x2 = y2 = 0;
			postInvalidate();
			if(firstBtn != null && secondBtn != null && onMatchListener != null){
				onMatchListener.onMatch(firstBtn, secondBtn);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			x2 = (int) ev.getRawX() - onScreen[0];
			y2 = (int) ev.getRawY() - onScreen[1];
			postInvalidate();
			for (int i = 0; i < btns.size(); i++) {
				View view = btns.get(i);
				//判断view是否为当前的firstBtn
				if(view != firstBtn){
					hitRect = new Rect();
					view.getHitRect(hitRect);
					if(hitRect.contains(x2, y2)){
						ViewCompat.setScaleX(view,1.07f);
						ViewCompat.setScaleY(view,1.07f);
					}else{
						ViewCompat.setScaleX(view,1.0f);
						ViewCompat.setScaleY(view,1.0f);
					}
				}
			}
			break;
		default:
			break;
		}

		// A view whose onTouchEvent returns false on ACTION_DOWN receives no MOVE or UP, so
		// registered views must consume touches for a drag to work.
		return v.onTouchEvent(ev);
	}

}
