/*
 * Sends the relation pan held in DataManager to the server as a create request and stores the
 * result locally. submit reads the shared RelationPan, copies its fields into a PanCreateApi, and
 * adds several fixed values and a timestamp. It sends the request through Moka8086. On success it
 * records the server's reply and objectId on the same pan object, writes it to the database and
 * back into DataManager, posts RelationPanChangedEvent and closes the activity. A reply that has
 * an error field, or a failed request, instead hides the loading indicator and shows a network
 * error.
 */
package com.melnetro.pan.relation.create.queue.tasks;

import com.google.gson.Gson;
import com.imocca.imocca.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.melnetro.api.Moka8086;
import com.melnetro.api.pan.create.PanCreateApi;
import com.melnetro.dao.RelationPan;
import com.melnetro.data.DataManager;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.pan.relation.create.RelationPanCreateActivity;
import com.melnetro.pan.relation.create.queue.CreateQueue;
import com.melnetro.pan.relation.event.RelationPanChangedEvent;
import com.melnetro.task.Task;
import com.melnetro.utils.DaoUtil;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

public class FetchTask extends Task<RelationPanCreateActivity, CreateQueue> {

    public FetchTask(RelationPanCreateActivity relationPanCreateActivity) {
        super(relationPanCreateActivity);
    }

    @Override
    public void run() {
        submit();
    }

    /**
     * 对云端的请求使用的是本地数据
     */
    public void submit() {
        // The pan is final so the callback can update the same cached instance that the request
        // was built from.
        final RelationPan pan = DataManager.getInstance().get(RelationPan.class);
        PanCreateApi api = new PanCreateApi();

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
        api.loh = pan.getLoh();
        api.lom = pan.getLom();
        api.lah = pan.getLah();
        api.lam = pan.getLam();

        api.dl = pan.getDl();
        // These values are fixed and do not come from the pan, so every create request sends the
        // same timezone and flag settings.
        api.tzp = "-1";
        api.tz = "8";
        api.we = "-1";
        api.ns = "1";
        // The timestamp is in Unix seconds, for example 1700000000123 ms becomes "1700000000". It
        // is also stored on the pan so the saved record matches what was sent.
        api.t = String.valueOf(System.currentTimeMillis() / 1000);
        pan.setT(api.t);


        Moka8086.getInstance().request(api, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                // The loading indicator shown here is hidden only on the error paths. On success
                // the activity is finished instead.
                getContext().showLoading();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // An HTTP success can still carry a failure. A non-null error field in the parsed
                // Result is treated like a network error.
                PanCreateApi.Result result = new Gson().fromJson(responseString, PanCreateApi.Result.class);

                if (result.error != null) {
                    getContext().hideLoading();
                    LcExceptionHandler.getDefault().showNetworkError(getContext());
                    return;
                }

                // The raw response text is kept on the pan. SaveTask later decodes it with
                // CharSetUtil.decodeUnicode and sends it back as r.
                pan.setR(responseString);
                pan.setId(result.objectId);

                // The pan is persisted first, then the in-memory copy is refreshed, and only then
                // is the event posted, so subscribers read the updated data.
                DaoUtil.getInstance().getDaoSession().insertOrReplace(pan);
                DataManager.getInstance().put(RelationPan.class, pan);

                EventBus.getDefault().post(new RelationPanChangedEvent());

                getContext().finish();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                getContext().hideLoading();
                LcExceptionHandler.getDefault().showNetworkError(getContext());


            }

            @Override
            public void onFinish() {

            }
        });
    }
}
