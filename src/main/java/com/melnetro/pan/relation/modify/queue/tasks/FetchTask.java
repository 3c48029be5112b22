/*
 * Sends the stored birth time, location coordinates and daylight flag of RelationPan as a create
 * request. The reply is parsed as PanCreateApi.Result. With no error the raw reply is saved into
 * the record, the record is persisted, listeners are told through RelationPanChangedEvent and the
 * activity closes; any error or failure hides the loading overlay and shows a network error.
 */
package com.melnetro.pan.relation.modify.queue.tasks;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.melnetro.api.Moka8086;
import com.melnetro.api.pan.create.PanCreateApi;
import com.melnetro.dao.RelationPan;
import com.melnetro.data.DataManager;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.pan.relation.event.RelationPanChangedEvent;
import com.melnetro.pan.relation.modify.RelationPanModifyActivity;
import com.melnetro.pan.relation.modify.queue.ModifyQueue;
import com.melnetro.task.Task;
import com.melnetro.utils.DaoUtil;
import com.melnetro.utils.Toaster;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

public class FetchTask extends Task<RelationPanModifyActivity, ModifyQueue> {
    public FetchTask(RelationPanModifyActivity context) {
        super(context);
    }

    @Override
    public void run() {
        submit();
    }

    public void submit() {
        // Final so the response callbacks below can write the reply into it.
        final RelationPan pan = DataManager.getInstance().get(RelationPan.class);
        PanCreateApi api = new PanCreateApi();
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
        // These four fields are sent as fixed values rather than read from the record.
        api.tzp = "-1";
        api.tz = "8";
        api.we = "-1";
        api.ns = "1";
        // Unix time in whole seconds; integer division drops the milliseconds, so 1234567890123 ms
        // becomes "1234567890".
        api.t = String.valueOf(System.currentTimeMillis() / 1000);

        Moka8086.getInstance().request(api, new TextHttpResponseHandler() {

            @Override
            public void onStart() {
                getContext().showLoading();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String result) {
                PanCreateApi.Result o = new Gson().fromJson(result, PanCreateApi.Result.class);

                // A null error field counts as success; any other value goes to the error branch.
                if (o.error == null) {

                    // Keeps the whole reply text, not just parsed parts, in the record's r field.
                    pan.setR(result);
                    DaoUtil.getInstance().getDaoSession().insertOrReplace(pan);
                    EventBus.getDefault().post(new RelationPanChangedEvent());

                    Toaster.getInstance().showCenter(getContext(), "修改成功");

                    // On this path the overlay is left visible, since the activity is closing.
                    getContext().finish();

                } else {
                    getContext().hideLoading();

                    LcExceptionHandler.getDefault().showNetworkError(getContext());
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                getContext().hideLoading();
                LcExceptionHandler.getDefault().showNetworkError(getContext());

            }

            @Override
            public void onFinish() {
            }
        });
    }
}
