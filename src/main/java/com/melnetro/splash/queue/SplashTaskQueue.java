/*
 * Queue subclass for splash tasks; it hands its host straight to the TaskQueue constructor.
 */
package com.melnetro.splash.queue;

import com.melnetro.task.TaskQueue;

public class SplashTaskQueue  extends TaskQueue {
    public SplashTaskQueue(Object host) {
        super(host);
    }
}
