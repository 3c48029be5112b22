/*
 * Fetches the first DailyNote record whose date is today and stores it in the shared DailyData. On
 * success it tells the queue to run the next task; on a query error it passes the exception to the
 * queue's done instead.
 */
package com.melnetro.yun.queue.daily.tasks;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.melnetro.data.DataManager;
import com.melnetro.task.Task;
import com.melnetro.yun.daily.data.DailyData;
import com.melnetro.yun.queue.daily.DailyQueue;

import java.text.SimpleDateFormat;

public class DailyTask extends Task<Context, DailyQueue> {

    public DailyTask(Context context) {
        super(context);
    }

    @Override
    public void run() {
        AVQuery<AVObject> query = new AVQuery<>("DailyNote");
        // The filter value is the device's local date as yyyy-MM-dd, so stored records must hold
        // the date as text in exactly that zero-padded form.
        query.whereEqualTo("date", new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()));
        query.getFirstInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                if (e != null) {
                    // An error stops the chain here, so LuckTask is not run for this fetch.
                    getQueue().done(e);
                } else {
                    DailyData data = DataManager.getInstance().get(DailyData.class);
                    data.dailyObject = avObject;
                    getQueue().runNextTask(); //进入下一个task
                }
            }
        });
    }
}
