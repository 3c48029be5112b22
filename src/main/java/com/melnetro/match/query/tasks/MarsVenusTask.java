/*
 * Fetches the AstroMatch row that pairs the first pan's mars code with the second pan's venus
 * code, and stores its content as content4 of the shared MatchData. MatchQuery queues this task
 * last, so it runs only after every earlier task has succeeded.
 */
package com.melnetro.match.query.tasks;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.melnetro.data.DataManager;
import com.melnetro.match.data.MatchData;
import com.melnetro.match.query.MatchQuery;
import com.melnetro.pan.utils.PanUtils;
import com.melnetro.task.Task;

public class MarsVenusTask extends Task<Context, MatchQuery> {
    public MarsVenusTask(Context context) {
        super(context);
    }

    @Override
    public void run() {
        final MatchData data = DataManager.getInstance().get(MatchData.class);

        // Matches the first pan's Hx (mars) code and the second pan's Jx (venus) code against the
        // mainMars and subVenus columns.
        AVQuery<AVObject> query = new AVQuery<>("AstroMatch");
        // The empty-string prefix turns each code into a String, so the filter compares text
        // values.
        query.whereEqualTo("mainMars", "" + PanUtils.getMarsAstroCode(data.firstPan));
        query.whereEqualTo("subVenus", "" + PanUtils.getVenusAstroCode(data.secondPan));
        query.getFirstInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                // On an error, done receives the exception and content4 keeps whatever it held
                // before.
                if (e != null) {
                    getQueue().done(e);
                } else {
                    // getFirstInBackground returns a single row; its content column becomes the
                    // fourth text row in MatchResultActivity.
                    data.content4 = avObject.getString("content");

                    getQueue().runNextTask();
                }
            }
        });
    }
}
