package com.melnetro.peidui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that calls an optional Callback after each normal draw, so another object can react
 * every time the image is painted.
 */
public class EventImageView extends ImageView {

	public EventImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	interface Callback{
		void onAfterDraw();
	}
	Callback callback;
	public void setEventCallback(Callback callback) {
		this.callback = callback;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		doCallback();
	}
	
	/**
	 * Does nothing when no callback is set.
	 */
	void doCallback(){
		if(callback != null){
			callback.onAfterDraw();
		}
	}
}
