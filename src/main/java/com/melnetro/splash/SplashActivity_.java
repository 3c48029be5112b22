/*
 * Plays a timed logo intro and then opens the main screen. init waits for layout through root.post
 * so view sizes are known, then starts every animation at once. Five logo copies fly in from
 * off-screen to the center over the first 700 ms. A circle scaled to cover the screen shrinks back
 * between 700 and 1400 ms, and from 1400 to 2100 ms the main logo slides left while the text
 * slides in from the right. A Timer opens MainActivity at 2100 ms unless onDestroy cancels it.
 */
package com.melnetro.splash;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.imocca.imocca.R;
import com.melnetro.activity.BaseActivity;
import com.melnetro.main.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity_ extends BaseActivity {

	public View root;
	public View vCircular;
	public View vLogo;
	public View vLogo1;
	public View vLogo2;
	public View vLogo3;
	public View vLogo4;
	public View vLogo5;
	public View vText;

	@Override
	public void findViews() {
		setContentView(R.layout.splash_activity);
		root = findViewById(R.id.root);
		vCircular = findViewById(R.id.vCircular);
		vLogo = findViewById(R.id.vLogo);

		vLogo1 = findViewById(R.id.vLogo1);
		vLogo2 = findViewById(R.id.vLogo2);
		vLogo3 = findViewById(R.id.vLogo3);
		vLogo4 = findViewById(R.id.vLogo4);
		vLogo5 = findViewById(R.id.vLogo5);
		vText = findViewById(R.id.vText);

		// COMPLEX_UNIT_PX leaves the value unchanged, so gap is 35 pixels on every screen; it pads
		// the circle and is subtracted twice from the logo size in bgAnimation.
		gap = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX,
				35.0f, 
				getResources().getDisplayMetrics());
		
		vCircular.setPadding(gap, gap, gap, gap);
	}
	
	@Override
	public void registerEvents() {

	}

	public Timer timer = new Timer();
	public float root_width;
	public float root_height;
	int gap;
	@Override
	public void init() {
		// Posted so it runs after the first layout pass; before that, root's getWidth and
		// getHeight return 0.
		root.post(new Runnable() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
			@Override
			public void run() {
				root_width = root.getWidth();
				root_height = root.getHeight();

				bgAnimation();
				logosAnimation();
				logoAnim();
				textAnim();
				skip();
			}
		});
		
	}

	private void bgAnimation() {
		vCircular.setX((root.getWidth() - vCircular.getWidth()) / 2);
		vCircular.setY((root.getHeight() - vCircular.getHeight()) / 2);
		
		vLogo.setX(vCircular.getX());
		vLogo.setY(vCircular.getY());

        // The screen diagonal is the smallest circle diameter that covers every corner from the
        // center.
        final double diagonal = Math.sqrt(
                                        Math.pow(root.getWidth(), 2.0d) +
                                        Math.pow(root.getHeight(), 2.0d)
                                        );

        /** logo的size */
		float logo_size = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 
				72.0f, 
				getResources().getDisplayMetrics());
		logo_size -= gap * 2;
		
		// Example: 1080 by 1920 px at density 3 gives a diagonal of about 2203 and logo_size 216 -
		// 70 = 146, so the circle starts about 15 times larger and shrinks to its laid-out size.
		final float scale = Math.max((float)(diagonal / logo_size), (float)(diagonal / logo_size));
		vCircular.setScaleX(scale);
		vCircular.setScaleY(scale);
		
		ViewCompat.animate(vCircular)
				.scaleX(1.0f)
				.scaleY(1.0f)
				.setDuration(700)
				.setStartDelay(700)
				.withStartAction(new Runnable() {
					@Override
					public void run() {
						// Runs as the shrink begins at 700 ms, when the five flying copies have
						// reached the center, swapping them for the single logo.
						vLogo.setVisibility(View.VISIBLE);
						
						vLogo1.setVisibility(View.INVISIBLE);
						vLogo2.setVisibility(View.INVISIBLE);
						vLogo3.setVisibility(View.INVISIBLE);
						vLogo4.setVisibility(View.INVISIBLE);
						vLogo5.setVisibility(View.INVISIBLE);
					}
				})
				.setListener(new ViewPropertyAnimatorListenerAdapter() {
					public void onAnimationEnd(View v) {
						// Hidden once it has shrunk to logo size, leaving vLogo in its place.
						vCircular.setVisibility(View.INVISIBLE);
						
						float textWidth = TypedValue.applyDimension(
		                        TypedValue.COMPLEX_UNIT_DIP, 
		                        190.0f, 
		                        getResources().getDisplayMetrics());
						float margin = (root_width/2) - (textWidth / 2);
					}
				});
	}
	
	private void logosAnimation() {
        float logo_size = TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP, 
                                        72.0f, 
                                        getResources().getDisplayMetrics());
		
		// All five copies end at this centered position; four start beyond an edge, and vLogo2
		// starts one logo width left of center near the top.
		float x = (root.getWidth() - logo_size) / 2;
		float y = (root.getHeight() - logo_size) / 2;

		vLogo1.setX(x);
		vLogo1.setY(-logo_size);
		
		vLogo2.setX(x - logo_size);
		vLogo2.setY(logo_size);
		
		vLogo3.setX(-logo_size);
		vLogo3.setY(root_height - logo_size);

		vLogo4.setX(root_width);
		vLogo4.setY(root_height - logo_size);
		
		vLogo5.setX(root_width);
		vLogo5.setY(logo_size);
		
		int duration = 700;
		// No start() call is needed because a ViewPropertyAnimator starts on the next frame once
		// configured.
		ViewCompat.animate(vLogo1).x(x).y(y).setDuration(duration);
		ViewCompat.animate(vLogo2).x(x).y(y).setDuration(duration);
		ViewCompat.animate(vLogo3).x(x).y(y).setDuration(duration);
		ViewCompat.animate(vLogo4).x(x).y(y).setDuration(duration);
		ViewCompat.animate(vLogo5).x(x).y(y).setDuration(duration);
	}
	
	private void logoAnim() {
        float textWidth = TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP, 
                                        190.0f, 
                                        getResources().getDisplayMetrics());
		// Left edge of a 190 dp block centered on screen; at 1080 px wide and density 3 this is
		// 540 - 285 = 255.
		float x = root_width / 2 - (textWidth / 2);
		ViewCompat.animate(vLogo)
                .setInterpolator(new LinearInterpolator())
                .x(x)
                .setStartDelay(1400)
                .setDuration(700)
                .start();
	}

    private void textAnim() {
		vText.setX(root_width);
        float textWidth = TypedValue.applyDimension(
                                        TypedValue.COMPLEX_UNIT_DIP, 
                                        190.0f, 
                                        getResources().getDisplayMetrics());
        // Right edge of the same block minus the text width, so the text ends right-aligned to it:
        // 540 + 285 - vText width.
        float x = root_width / 2 + textWidth / 2;
		x -= vText.getWidth();
        ViewCompat.animate(vText)
                .setInterpolator(new LinearInterpolator())
                .x(x)
                .setDuration(700)
                .setStartDelay(1400);
	}

	private void skip() {
		// A TimerTask runs on the Timer's own thread, so the screen switch is posted back to the
		// UI thread; 2100 ms matches the end of the last animation.
		timer.schedule(new TimerTask() {
            public void run() {
                             runOnUiThread(new Runnable() {
                                 public void run() {
    								startActivity(new Intent(getContext(), MainActivity.class));
    								finish();
                                 }
                             });}},2100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps a pending task from starting MainActivity after this screen is gone.
		timer.cancel();
	}

}
