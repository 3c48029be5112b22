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

public class MercuryTask extends Task<Context, MatchQuery> {
    public MercuryTask(Context context) {
        super(context);
    }

    @Override
    public void run() {
        final MatchData data = DataManager.getInstance().get(MatchData.class);

        // Matches the Sx (mercury) codes of both pans against the mainMercury and subMercury
        // columns, sent as strings.
        AVQuery<AVObject> query = new AVQuery<>("AstroMatch");
        query.whereEqualTo("mainMercury", "" + PanUtils.getMercuryAstroCode(data.firstPan));
        query.whereEqualTo("subMercury", "" + PanUtils.getMercuryAstroCode(data.secondPan));

        query.getFirstInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(AVObject avObject, AVException e) {
                // An error ends the queue, so MarsVenusTask never runs and content3 stays unset.
                if (e != null) {
                    getQueue().done(e);
                } else {
                    data.content3 = avObject.getString("content");

                    getQueue().runNextTask();
                }
            }
        });
    }
}
