/*
 * Countdown helper for a PwdActivity that reports to a Callback. start calls onStart and schedules
 * a repeating task every 1000 ms on this object's own Timer, and stop cancels that Timer.
 */
package com.melnetro.logic;

import com.melnetro.pwd.PwdActivity;

import java.util.Timer;
import java.util.TimerTask;

public class PwdCountdownLogic extends Logic<PwdActivity> {
    Timer timer = new Timer();

    interface Callback {
        void onStart();

        void onFinish();

        void onProgress(long s, long s1);
    }

    Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public PwdCountdownLogic(PwdActivity pwdActivity) {
        super(pwdActivity);
    }

    /**
     * setCallback must be called first, because callback.onStart is called here without a null
     * check.
     */
    public void start() {
        callback.onStart();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

            }
        }, 0, 1000);
    }

    /**
     * Timer.cancel is permanent: scheduling on a cancelled Timer throws IllegalStateException, so
     * start cannot be used again on this object after stop.
     */
    public void stop() {
        timer.cancel();
    }
}
