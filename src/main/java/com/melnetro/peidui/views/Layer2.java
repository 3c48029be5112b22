package com.melnetro.peidui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills a translucent quadrilateral whose corners follow the centres of Cobweb's four score icons,
 * read on every draw, so it tracks them as they animate.
 */
public class Layer2 extends View {
	private Cobweb cobweb;
	public void setCobweb(Cobweb cobweb){
		this.cobweb = cobweb;
	}
	public Layer2(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.parseColor("#b2ffffff"));
	}
	private Paint paint;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(cobweb != null){
			// Asking for the next frame inside onDraw keeps it redrawing for as long as a Cobweb
			// is set.
			postInvalidate();
			Path path = new Path();
			// Adding 23 * scale, half the icon, moves each corner from an icon's top-left to its
			// centre; the youQing and qinQing corners sit 4 * scale higher.
			path.moveTo(cobweb.ivYouQing.getX() + 23 * cobweb.scale, cobweb.ivYouQing.getY() - 4 * cobweb.scale  + 23 * cobweb.scale);
			path.lineTo(cobweb.ivHunYin.getX() + 23 * cobweb.scale, cobweb.ivHunYin.getY() + 23 * cobweb.scale);
			path.lineTo(cobweb.ivLoveScore.getX() + 23 * cobweb.scale, cobweb.ivLoveScore.getY() + 23 * cobweb.scale);
			path.lineTo(cobweb.ivQinQing.getX() + 23 * cobweb.scale, cobweb.ivQinQing.getY() - 4 * cobweb.scale + 23 * cobweb.scale);
			path.close();
			canvas.drawPath(path, paint);
		}
	}

}
