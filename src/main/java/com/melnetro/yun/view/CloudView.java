/*
 * Scrolls two copies of one cloud image to the left without end. A background thread posts a
 * one-pixel shift to the UI thread every 100 ms, and the two images leapfrog so that one always
 * follows the other. The host must call onPause and onResume to stop the thread and start a new
 * one.
 */
package com.melnetro.yun.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.imocca.imocca.R;
import com.melnetro.utils.GlideUtil;

public class CloudView extends FrameLayout implements Runnable {

    /**
     * Both views show the same bitmap, and v2 is kept one width to the right of v1, so the pair
     * tiles with no gap.
     */
    private ImageView v1, v2;
    /** The scrolling thread, null while paused. */
    private Thread thread;

    public CloudView(Context context, AttributeSet attrs) {
        super(context, attrs);


    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        v1 = (ImageView) findViewById(R.id.v1);
        v2 = (ImageView) findViewById(R.id.v2);
        Bitmap bitmap = GlideUtil.load(getContext(), R.drawable.yun_new, 50, 50);
        v1.setImageBitmap(bitmap);
        v2.setImageBitmap(bitmap);
        // The thread loops until onPause interrupts it; onResume then starts another.
        thread = new Thread(this);
        thread.start();
    }

    public void onResume() {
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    public void onPause() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    @Override
    public void run() {
        try {
            // Scrolling starts one second after inflation or resume.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            return;
        }
        while (true) {
            try {
                // The position changes are posted to the UI thread because views must not be moved
                // from this background thread.
                v1.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Once v1 has fully left the left edge, both views snap back: v1 to 0
                            // and v2 to one width. For example, with a width of 300, v1 at -300
                            // and v2 at 0 become 0 and 300.
                            if (ViewCompat.getX(v1) <= -v1.getWidth())
                                ViewCompat.setX(v1, 0);
                            if (ViewCompat.getX(v2) <= 0)
                                ViewCompat.setX(v2, v1.getWidth());
                            ViewCompat.setX(v1, v1.getX() - 1);
                            ViewCompat.setX(v2, v2.getX() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The interrupt from onPause usually arrives during this sleep and ends the loop.
                // At 1 px per 100 ms, a 300 px wide image takes 30 s per cycle.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
