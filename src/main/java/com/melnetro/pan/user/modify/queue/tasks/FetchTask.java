/*
 * Sends the edited pan through PanCreateApi and decides success from the parsed response's error
 * field, not from the HTTP status alone. On success, the whole response text is stored on the pan
 * as r, and the pan is saved with insertOrReplace. RelationPanChangedEvent is then posted and the
 * activity finishes. The loading view is shown when the request starts and hidden only on the
 * error paths, because the success path closes the screen.
 */
package com.melnetro.pan.user.modify.queue.tasks;

import com.google.gson.Gson;
import com.imocca.imocca.R;
import com.loopj.android.http.TextHttpResponseHandler;
import com.melnetro.api.Moka8086;
import com.melnetro.api.pan.create.PanCreateApi;
import com.melnetro.dao.RelationPan;
import com.melnetro.data.DataManager;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.pan.relation.event.RelationPanChangedEvent;
import com.melnetro.pan.user.modify.UserPanModifyActivity;
import com.melnetro.pan.user.modify.queue.ModifyQueue;
import com.melnetro.task.Task;
import com.melnetro.utils.DaoUtil;
import com.melnetro.utils.Toaster;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

public class FetchTask extends Task<UserPanModifyActivity, ModifyQueue> {

    public FetchTask(UserPanModifyActivity activity) {
        super(activity);
    }

    @Override
    public void run() {
        submit();
    }

    /**
     * Reads the pan from DataManager again rather than from the activity. It is final so the
     * response callback can save the same object.
     */
    public void submit() {
        final RelationPan pan = DataManager.getInstance().get(RelationPan.class);
        PanCreateApi api = new PanCreateApi();
        api.oid = pan.getId();
        api.uid = pan.getUid();
        // su is the literal text "null", not a null reference.
        api.su = "null";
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

        api.dl= pan.getDl();

        // tzp, tz and we are fixed values that do not depend on the pan.
        api.tzp = "-1";
        api.tz = "8";
        api.we = "-1";

        api.ns = "1";

        // t is in whole seconds. For example, 1500000000999 ms becomes "1500000000".
        api.t = String.valueOf(System.currentTimeMillis() / 1000);

        Moka8086.getInstance().request(api, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                getContext().showLoading();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson=new Gson();
                PanCreateApi.Result result=gson.fromJson(responseString, PanCreateApi.Result.class);
                // An absent error field means success, even when the body carries nothing else.
                if(result.error==null){
                    // The raw response is kept in r, which UpdateTask later sends back as its r
                    // field.
                    pan.setR(responseString);
                    DaoUtil.getInstance().getDaoSession().insertOrReplace(pan);
                    EventBus.getDefault().post(new RelationPanChangedEvent());
                    Toaster.getInstance().showCenter(getContext(), "修改成功");
                    // Loading is not hidden here because finishing removes the screen.
                    getContext().finish();
                }else{
                    // Hiding loading on this path lets the user edit and submit again.
                    getContext().hideLoading();
                    LcExceptionHandler.getDefault().showNetworkError(getContext());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                getContext().hideLoading();
                LcExceptionHandler.getDefault().showNetworkError(getContext());
            }

            // Left empty because each branch above handles the loading view itself.
            @Override
            public void onFinish() {


            }
        });
    }

}
