/*
 * Fetches today's Luck record for the user's star sign and stores it in the shared DailyData. On
 * success it advances the queue; on an error it ends the queue with the exception.
 */
package com.melnetro.yun.queue.daily.tasks;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.melnetro.data.DataManager;
import com.melnetro.data.RuntimeData;
import com.melnetro.task.Task;
import com.melnetro.yun.daily.data.DailyData;
import com.melnetro.yun.queue.daily.DailyQueue;

import java.text.SimpleDateFormat;

public class LuckTask extends Task<Context, DailyQueue> {


    public LuckTask(Context context) {
        super(context);
    }

    @Override
    public void run() {
        AVQuery<AVObject> query = new AVQuery<>("Luck");
        // Uses the same local yyyy-MM-dd date text as DailyTask, so both records are matched on
        // the same day value.
        query.whereEqualTo("date", new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()));
        // The numeric starCode from RuntimeData is turned into text, so the xingzuo field must be
        // stored as a string; for example, code 3 only matches "3".
        query.whereEqualTo("xingzuo", String.valueOf(DataManager.getInstance().get(RuntimeData.class).starCode));
        query.getFirstInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                if (e != null) {
                    getQueue().done(e);
                } else {
                    DailyData data = DataManager.getInstance().get(DailyData.class);
                    data.luckObject = avObject;
                    getQueue().runNextTask();
                }
            }
        });
    }
}
