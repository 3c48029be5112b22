/*
 * Queue task that sends the cached RelationPan, including its stored chart result, to the save API
 * and records the returned id. save copies the pan's fields into a PanSaveApi request, and R, the
 * JSON reply the create step stored, is passed through CharSetUtil.decodeUnicode first. The reply
 * is handled by a JSON handler: a JSON object with an objectId updates, persists, re-caches and
 * announces the pan and then moves the queue on. A JSON array, a missing objectId or any failure
 * overload ends the queue through done with an error. Unlike FetchTask, the timestamp goes only
 * into the request, so the pan's stored T stays as it was.
 */
package com.melnetro.pan.user.queue.tasks;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnetro.api.Moka8086;
import com.melnetro.dao.RelationPan;
import com.melnetro.data.DataManager;
import com.melnetro.pan.api.PanSaveApi;
import com.melnetro.pan.relation.event.RelationPanChangedEvent;
import com.melnetro.pan.user.UserPanCreator;
import com.melnetro.task.Task;
import com.melnetro.utils.CharSetUtil;
import com.melnetro.utils.DaoUtil;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveTask extends Task<Context, UserPanCreator> {

    public SaveTask(Context context) {
        super(context);
    }

    public void run() {
        save();
    }

    void save() {
        final RelationPan pan = DataManager.getInstance().get(RelationPan.class);
        PanSaveApi api = new PanSaveApi();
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
        api.dl = pan.getDl();
        api.loh = pan.getLoh();
        api.lom = pan.getLom();
        api.lah = pan.getLah();
        api.lam = pan.getLam();
        // R is expected to hold text FetchTask saved; a pan never created has no R to send.
        api.r = CharSetUtil.decodeUnicode(pan.getR());
        api.tzp = "-1";
        api.tz = "8";
        api.we = "-1";
        api.ns = "1";
        // Whole seconds since the epoch, for example 12345678 ms gives "12345".
        api.t = String.valueOf(System.currentTimeMillis() / 1000);

        Moka8086.getInstance().request(api, new JsonHttpResponseHandler() {

            @Override
            public void onStart(){

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getString throws when objectId is absent, and the catch below then ends the
                    // queue with that exception instead of storing a pan without an id.
                    pan.setId(response.getString("objectId"));
                    DaoUtil.getInstance().getDaoSession().insertOrReplace(pan);
                    DataManager.getInstance().put(RelationPan.class,pan);
                    EventBus.getDefault().post(new RelationPanChangedEvent());
                    // runNextTask is reached only after the row is written and the event is
                    // posted, so later tasks see the updated pan.
                    getQueue().runNextTask();
                } catch (Exception e) {
                    getQueue().done(e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                getQueue().done(throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                getQueue().done(throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // The save reply must be a JSON object; a top-level array is treated as an error
                // and carries its text in the message.
                getQueue().done(new Exception("not an object: " + response));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                getQueue().done(throwable);
            }

            @Override
            public void onFinish() {

            }

        });
    }
}
