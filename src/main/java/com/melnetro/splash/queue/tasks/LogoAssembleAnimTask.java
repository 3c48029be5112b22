/*
 * Moves five logo views of the splash activity to scattered start points, several of them outside
 * the root view, and then animates each one to the same centred point over five seconds so that
 * they meet as one logo. All positions come from the root view's current size and from a logo size
 * of 100dp converted to pixels.
 */
package com.melnetro.splash.queue.tasks;

import android.support.v4.view.ViewCompat;
import android.util.TypedValue;

import com.melnetro.splash.SplashActivity_;
import com.melnetro.splash.queue.SplashTaskQueue;
import com.melnetro.task.Task;

public class LogoAssembleAnimTask extends Task<SplashActivity_, SplashTaskQueue> {
    public LogoAssembleAnimTask(SplashActivity_ context) {
        super(context);
    }


    @Override
    public void run() {

        // 100dp becomes pixels at the screen's density, for example 300px at density 3. It serves
        // as the logo's width and height for centring and as the offset for each start point.
        float logoSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,100,getContext().getResources().getDisplayMetrics());
        float animDuration = 5*1000;

        // This is the top-left corner that centres a logoSize square in root. With a 1080px-wide
        // root and a 300px logo it is (1080-300)/2 = 390. It needs root to be laid out already,
        // since a zero width gives a negative value.
        float targetX = (getContext().root.getWidth()-logoSize)/2;
        float targetY = (getContext().root.getHeight()-logoSize)/2;

        getContext().vLogo1.setX(targetX);
        getContext().vLogo1.setY(-logoSize);


        getContext().vLogo2.setX(targetX-logoSize);
        getContext().vLogo2.setY(logoSize);


        getContext().vLogo3.setX(-logoSize);
        getContext().vLogo3.setY(getContext().root.getHeight()-logoSize);

        getContext().vLogo4.setX(getContext().root.getWidth());
        getContext().vLogo4.setY(getContext().root.getHeight()-logoSize);

        getContext().vLogo5.setX(getContext().root.getWidth());
        getContext().vLogo5.setY(logoSize);

        // Each compat animator starts on its own once configured. All five share one target and
        // one duration, so they arrive together.
        ViewCompat.animate(getContext().vLogo1).x(targetX).y(targetY).setDuration((long) animDuration);
        ViewCompat.animate(getContext().vLogo2).x(targetX).y(targetY).setDuration((long) animDuration);
        ViewCompat.animate(getContext().vLogo3).x(targetX).y(targetY).setDuration((long) animDuration);
        ViewCompat.animate(getContext().vLogo4).x(targetX).y(targetY).setDuration((long) animDuration);
        ViewCompat.animate(getContext().vLogo5).x(targetX).y(targetY).setDuration((long) animDuration);
    }
}
