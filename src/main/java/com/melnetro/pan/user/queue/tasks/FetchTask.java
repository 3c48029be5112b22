/*
 * Queue task that sends the cached RelationPan to the create API and stores what comes back. run
 * calls submit, which copies the pan's fields into a PanCreateApi request, stamps it with the
 * current time and sends it. On a reply with no error, the raw reply text and its objectId are
 * written into the same pan, which is persisted, re-cached and announced on the EventBus before
 * the queue moves on. Any error reply or network failure ends the queue through done.
 */
package com.melnetro.pan.user.queue.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.melnetro.api.Moka8086;
import com.melnetro.api.pan.create.PanCreateApi;
import com.melnetro.dao.RelationPan;
import com.melnetro.data.DataManager;
import com.melnetro.pan.relation.event.RelationPanChangedEvent;
import com.melnetro.pan.user.UserPanCreator;
import com.melnetro.task.Task;
import com.melnetro.utils.DaoUtil;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

public class FetchTask extends Task<Context, UserPanCreator> {
    public FetchTask(Context context) {
        super(context);
    }

    public void run() {
        submit();
    }

    public void submit() {
        // The pan is read from the shared DataManager cache and later mutated in place, so the
        // cached object and the one persisted below are the same instance.
        final RelationPan pan = DataManager.getInstance().get(RelationPan.class);
        PanCreateApi api = new PanCreateApi();
        api.uid = pan.getUid();
        api.su = pan.getSu();
        api.rel = pan.getRel();
        api.nick = pan.getNick();
        api.g = pan.getG();
        api.c = pan.getC();
        api.y = pan.getY();
        api.m = pan.getM();
        api.d = pan.getD();
        api.hh = pan.getHh();
        api.mm = pan.getMm();
        api.loh = pan.getLoh();
        api.lom = pan.getLom();
        api.lah = pan.getLah();
        api.lam = pan.getLam();
        api.dl = pan.getDl();
        // These four request fields are fixed constants, not taken from the pan.
        api.tzp = "-1";
        api.tz = "8";
        api.we = "-1";
        api.ns = "1";
        // Seconds since the epoch as text: 12345678 ms becomes "12345". It is also written to the
        // pan's T, which PanUtils.getRelationPans sorts on, newest first.
        api.t = String.valueOf(System.currentTimeMillis() / 1000);
        pan.setT(api.t);

        Moka8086.getInstance().request(api, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                PanCreateApi.Result result = new Gson().fromJson(responseString, PanCreateApi.Result.class);
                // An HTTP success can still carry an error body; only a reply whose error field is
                // null counts as created.
                if (result.error == null) {
                    // The whole JSON reply is kept in R so that PanUtils.parseResult can rebuild
                    // the Result later without another request.
                    pan.setR(responseString);
                    pan.setId(result.objectId);
                    // insertOrReplace keys on the id just set, so a pan created again overwrites
                    // its earlier row.
                    DaoUtil.getInstance().getDaoSession().insertOrReplace(pan);
                    DataManager.getInstance().put(RelationPan.class, pan);
                    EventBus.getDefault().post(new RelationPanChangedEvent());
                    getQueue().runNextTask();
                } else {
                    // The reply body becomes the exception message, so the caller of the queue
                    // sees the server's error text.
                    getQueue().done(new Exception(responseString));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                getQueue().done(throwable);
            }

            @Override
            public void onFinish() {

            }
        });
    }

}
