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

public class SunAscTask extends Task<Context, MatchQuery> {
    public SunAscTask(Context context) {
        super(context);
    }

    @Override
    public void run() {
        final MatchData data = DataManager.getInstance().get(MatchData.class);

        AVQuery<AVObject> query = new AVQuery<>("AstroMatch");
        // Fetches the AstroMatch row that pairs the first pan's sun code with the second pan's
        // ascendant code, and stores its content as content1. It runs right after ScoreTask; an
        // error here ends the queue, so the moon, mercury and mars/venus texts stay unset.
        query.whereEqualTo("mainSun", "" + PanUtils.getSunAstroCode(data.firstPan));
        query.whereEqualTo("subASC", "" + PanUtils.getAscAstroCode(data.secondPan));
        query.getFirstInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                if (e != null) {
                    getQueue().done(e);
                } else {
                    // The content of the first matching row is kept; any other matching rows are
                    // ignored.
                    data.content1 = avObject.getString("content");

                    getQueue().runNextTask();
                }
            }
        });
    }
}
