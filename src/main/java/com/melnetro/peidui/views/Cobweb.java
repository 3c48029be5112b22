/*
 * Shows four score icons on a web-shaped chart. updateUI puts each icon at one shared centre point
 * and animates it outward to the point for its score of 1 to 5. While the icons move, Layer2 is
 * handed this view and redrawn so its polygon follows them. All positions are kept in a
 * 638-unit-wide reference layout and multiplied by scale, which updateUI works out from the real
 * width. onFinishInflate must run before updateUI, because it looks up the icons and Layer2 that
 * updateUI and Layer2 read.
 */
package com.melnetro.peidui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.imocca.imocca.R;
import com.melnetro.bean.Point;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class Cobweb extends FrameLayout{
	public Cobweb(Context context, AttributeSet attrs) {
		super(context, attrs);
		// youQingScorer is built by its field initializer, which runs before this body, so it can
		// be filled here; the other three tables are created below. Each table maps scores 1 to 5
		// to reference points moving away from oriPoint (319, 233): youQing to the left, qinQing
		// to the right, hunYin up-left and aiQing up-right.
		youQingScorer.putScore(1, new Point(270, 233));
		youQingScorer.putScore(2, new Point(224, 233));
		youQingScorer.putScore(3, new Point(176, 233));
		youQingScorer.putScore(4, new Point(129, 233));
		youQingScorer.putScore(5, new Point(81, 233));

		hunYinScorer = new Scorer();
		hunYinScorer.putScore(1, new Point(294, 192));
		hunYinScorer.putScore(2, new Point(271, 152));
		hunYinScorer.putScore(3, new Point(247, 111));
		hunYinScorer.putScore(4, new Point(224, 70));
		hunYinScorer.putScore(5, new Point(200, 28));

		aiQingScorer = new Scorer();
		aiQingScorer.putScore(1, new Point(342, 192));
		aiQingScorer.putScore(2, new Point(365, 152));
		aiQingScorer.putScore(3, new Point(389, 111));
		aiQingScorer.putScore(4, new Point(412, 70));
		aiQingScorer.putScore(5, new Point(436, 28));

		qinQingScorer = new Scorer();
		qinQingScorer.putScore(1, new Point(365, 233));
		qinQingScorer.putScore(2, new Point(413, 233));
		qinQingScorer.putScore(3, new Point(459, 233));
		qinQingScorer.putScore(4, new Point(507, 233));
		qinQingScorer.putScore(5, new Point(555, 233));
		
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
	}
	private Paint paint;

	/**
	 * Scores index both the Scorer tables and scoreResIds, so they must stay within 1 to 5; any
	 * other value finds no point or runs past the array.
	 */
	public int aiQingScore = 1;
	public int youQingScore = 1;
	public int qinQingScore = 1;
	public int hunYinScore = 1;
	
	public ImageView ivLoveScore;
	public ImageView ivQinQing;
	public ImageView ivHunYin;
	public ImageView ivYouQing;
	
	public Layer2 layer2;
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ivLoveScore = (ImageView)findViewById(R.id.ivLoveScore);
		ivQinQing = (ImageView)findViewById(R.id.ivQinQing);
		ivHunYin = (ImageView)findViewById(R.id.ivHunYin);
		ivYouQing = (ImageView)findViewById(R.id.ivYouQing);
		layer2 = (Layer2)findViewById(R.id.layer2);
	}
	
	/**
	 * Indexed directly by score; slot 0 is a filler so that score n picks xiao n.
	 */
	private int[] scoreResIds = new int[]{0, R.drawable.xiao1, R.drawable.xiao2,R.drawable.xiao3, R.drawable.xiao4, R.drawable.xiao5}; 
	/**
	 * Places each score icon at the centre, animates it to the position of its score
	 * and keeps redrawing the web layer while the icons move.
	 */
	public void updateUI(){
		post(new Runnable() {
			@Override
			@TargetApi(12)
			public void run() {
				// The body runs through post on the UI thread, where the measured width is read.
				// For example, a width of 1276 gives scale 2.0, so each icon is 92 px square and
				// starts at x = (319 - 23) * 2 = 592.
				width = getWidth();
				height = getHeight();
				scale = width / 638f;
				
				FrameLayout.LayoutParams lp = (LayoutParams) ivLoveScore.getLayoutParams();
				lp.width = (int)(scale * eachLoveWidth);
				lp.height = (int)(scale * eachLoveHeight);
				ivLoveScore.setImageResource(scoreResIds[aiQingScore]);
				ivLoveScore.setX((oriPoint.x - eachLoveWidth / 2) * scale);
				ivLoveScore.setY((oriPoint.y - eachLoveHeight / 2) * scale);
				// The icon moves from the centre to its score's point, offset by half the icon so
				// that its centre lands there; aiQing score 3 at (389, 111) with scale 2.0 ends at
				// x 732, y 176.
				Point newPoint = aiQingScorer.get(aiQingScore);
				ViewCompat.animate(ivLoveScore)
				.x((newPoint.x - eachLoveWidth / 2) * scale)
				.y((newPoint.y - eachLoveHeight / 2) * scale)
				.setDuration(1000);
				
				lp = (LayoutParams) ivYouQing.getLayoutParams();
				lp.width = (int)(scale * eachLoveWidth);
				lp.height = (int)(scale * eachLoveHeight);
				ivYouQing.setImageResource(scoreResIds[youQingScore]);
				ivYouQing.setX((oriPoint.x - eachLoveWidth / 2) * scale);
				ivYouQing.setY((oriPoint.y - eachLoveHeight / 2) * scale);
				newPoint = youQingScorer.get(youQingScore);
				ViewCompat.animate(ivYouQing)
				.x((newPoint.x - eachLoveWidth / 2) * scale)
				.y((newPoint.y - eachLoveHeight / 2) * scale)
				.setDuration(1000);
				
				lp = (LayoutParams) ivHunYin.getLayoutParams();
				lp.width = (int)(scale * eachLoveWidth);
				lp.height = (int)(scale * eachLoveHeight);
				ivHunYin.setImageResource(scoreResIds[hunYinScore]);
				ivHunYin.setX((oriPoint.x - eachLoveWidth / 2) * scale);
				ivHunYin.setY((oriPoint.y - eachLoveHeight / 2) * scale);
				newPoint = hunYinScorer.get(hunYinScore);
				ViewCompat.animate(ivHunYin)
				.x((newPoint.x - eachLoveWidth / 2) * scale)
				.y((newPoint.y - eachLoveHeight / 2) * scale)
				.setDuration(1000);
				
				lp = (LayoutParams) ivQinQing.getLayoutParams();
				lp.width = (int)(scale * eachLoveWidth);
				lp.height = (int)(scale * eachLoveHeight);
				ivQinQing.setImageResource(scoreResIds[qinQingScore]);
				ivQinQing.setX((oriPoint.x - eachLoveWidth / 2) * scale);
				ivQinQing.setY((oriPoint.y - eachLoveHeight / 2) * scale);
				newPoint = qinQingScorer.get(qinQingScore);
				ViewCompat.animate(ivQinQing)
				.x((newPoint.x - eachLoveWidth / 2) * scale)
				.y((newPoint.y - eachLoveHeight / 2) * scale)
				.setDuration(1000);
				
				// Layer2 draws nothing until it has this view. The countdown asks it to redraw
				// every 24 ms for the 1000 ms the icons move.
				layer2.setCobweb(Cobweb.this);
				CountDownTimer cdt = new CountDownTimer(1000, 24) {
					@Override
					public void onTick(long millisUntilFinished) {
						layer2.postInvalidate();
					}
					@Override
					public void onFinish() {
					}
				};
				cdt.start();
			}
		});
	}
	
	/**
	 * Icon size in reference units; half of it, 23, is the offset from an icon's corner to its
	 * centre, which Layer2 also uses.
	 */
	private static final int eachLoveWidth = 46;
	private static final int eachLoveHeight = 46;
	private Point oriPoint = new Point(319, 233);
	private Timer timer = new Timer();

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The timer's thread would otherwise outlive this view.
		timer.cancel();
	}
	/**
	 * Maps a score to a reference point; putting a score again replaces its point, and an unknown
	 * score returns null.
	 */
	class Scorer{
		private Map<Integer, Point> pointMap = new HashMap<Integer, Point>();
		public void putScore(int score, Point point){
			pointMap.put(score, point);
		}
		public Point get(int score){
			return pointMap.get(score);
		}
	}
	
	private Scorer youQingScorer = new Scorer(); 
	private Scorer hunYinScorer;
	private Scorer aiQingScorer;
	private Scorer qinQingScorer;
	
	private int width;
	private int height;
	/**
	 * Pixels per reference unit, width / 638; package-visible so Layer2 can turn reference sizes
	 * into pixels.
	 */
	float scale;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
