/*
 * Looks up today's note and today's luck entry, one after the other. DailyTask runs first and
 * LuckTask second; each one advances the queue on success or ends it with the query error.
 */
package com.melnetro.yun.queue.daily;

import android.content.Context;

import com.melnetro.task.TaskQueue;
import com.melnetro.yun.queue.daily.tasks.DailyTask;
import com.melnetro.yun.queue.daily.tasks.LuckTask;

public class DailyQueue extends TaskQueue<Context> {

    public DailyQueue(Context host) {
        super(host);
    }

    public void fetchInBackground() {
        onStart();
        add(new DailyTask(getContext()));
        add(new LuckTask(getContext()));
        start();
    }
}
