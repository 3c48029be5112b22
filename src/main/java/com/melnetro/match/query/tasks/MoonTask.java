/*
 * Fetches the AstroMatch row that pairs the moon codes of both pans, and stores its content as
 * content2 of the shared MatchData. It runs third, after ScoreTask and SunAscTask have succeeded,
 * and it starts MercuryTask through runNextTask.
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

public class MoonTask extends Task<Context, MatchQuery> {
    public MoonTask(Context context) {
        super(context);
    }

    @Override
    public void run() {
        final MatchData data = DataManager.getInstance().get(MatchData.class);

        AVQuery<AVObject> query = new AVQuery<>("AstroMatch");
        // The same function reads both pans here, unlike the other tasks, which pair different
        // placements.
        query.whereEqualTo("mainMoon", "" + PanUtils.getMoonAstroCode(data.firstPan));
        query.whereEqualTo("subMoon", "" + PanUtils.getMoonAstroCode(data.secondPan));
        query.getFirstInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                // An error ends the queue, so MercuryTask and MarsVenusTask never run and content2
                // stays unset.
                if (e != null) {
                    getQueue().done(e);
                } else {
                    // The content column of the first matching row is written straight into the
                    // shared object, where MatchResultActivity later reads it.
                    data.content2 = avObject.getString("content");

                    getQueue().runNextTask();
                }
            }
        });
    }
}
