/*
 * Sends the cached relation pan, together with its stored create response, to the server as a save
 * request. save reads the RelationPan from DataManager and fills a PanSaveApi with the same fields
 * and fixed values that FetchTask uses, plus the decoded r text. On a JSON success it takes
 * objectId from the reply, persists the pan, refreshes the cache, posts RelationPanChangedEvent
 * and closes the activity. Any failure shows a network error. The loading indicator is hidden in
 * onFinish, which runs after both outcomes.
 */
package com.melnetro.pan.relation.create.queue.tasks;

import com.imocca.imocca.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnetro.api.Moka8086;
import com.melnetro.dao.RelationPan;
import com.melnetro.data.DataManager;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.pan.api.PanSaveApi;
import com.melnetro.pan.relation.create.RelationPanCreateActivity;
import com.melnetro.pan.relation.create.queue.CreateQueue;
import com.melnetro.pan.relation.event.RelationPanChangedEvent;
import com.melnetro.task.Task;
import com.melnetro.utils.CharSetUtil;
import com.melnetro.utils.DaoUtil;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class SaveTask extends Task<RelationPanCreateActivity, CreateQueue> {
    public SaveTask(RelationPanCreateActivity relationPanCreateActivity) {
        super(relationPanCreateActivity);
    }

    @Override
    public void run() {
        save();
    }

    void save() {
        // The pan is final so the callback can write the returned objectId onto this same cached
        // object.
        final RelationPan pan = DataManager.getInstance().get(RelationPan.class);
        PanSaveApi api = new PanSaveApi();

        api.uid = "null";
        api.su = pan.getSu();
        api.rel = pan.getRel();
        api.nick = pan.getNick();
        api.g = pan.getG();
        api.c = getContext().getString(R.string.c);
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
        // r holds the response text stored by FetchTask. Unicode escapes in it are decoded here
        // before it is sent.
        api.r = CharSetUtil.decodeUnicode(pan.getR());

        api.tzp = "-1";
        api.tz = "8";
        api.we = "-1";
        api.ns = "1";
        // This is a fresh Unix-seconds timestamp. Unlike FetchTask, it is not written back to the
        // pan.
        api.t = String.valueOf(System.currentTimeMillis() / 1000);


        Moka8086.getInstance().request(api, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getString throws when objectId is absent. The catch below turns that into a
                    // network error, and the activity is not finished.
                    pan.setId(response.getString("objectId"));
                    DaoUtil.getInstance().getDaoSession().insertOrReplace(pan);
                    DataManager.getInstance().put(RelationPan.class, pan);

                    EventBus.getDefault().post(new RelationPanChangedEvent());

                    getContext().finish();
                } catch (Exception e) {
                    LcExceptionHandler.getDefault().showNetworkError(getContext());
                }

            }

            // This overload runs when the error body parses as JSON. The next one runs when it is
            // plain text. Both end the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                LcExceptionHandler.getDefault().showNetworkError(getContext());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LcExceptionHandler.getDefault().showNetworkError(getContext());
            }

            @Override
            public void onFinish() {
                // Hiding the indicator here covers success, failure and a caught exception alike.
                getContext().hideLoading();
            }
        });
    }
}
