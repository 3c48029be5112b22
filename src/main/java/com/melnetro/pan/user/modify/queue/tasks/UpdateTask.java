/*
 * Copies the same pan fields as FetchTask into PanUpdateApi, with r added. On success, the pan is
 * saved, RelationPanChangedEvent is posted and the activity closes. Both failure overloads show
 * only the network error message. onStart does nothing, but onFinish hides the loading view after
 * any outcome.
 */
package com.melnetro.pan.user.modify.queue.tasks;

import com.imocca.imocca.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnetro.api.Moka8086;
import com.melnetro.dao.RelationPan;
import com.melnetro.data.DataManager;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.pan.relation.event.RelationPanChangedEvent;
import com.melnetro.pan.user.modify.UserPanModifyActivity;
import com.melnetro.pan.user.modify.api.PanUpdateApi;
import com.melnetro.pan.user.modify.queue.ModifyQueue;
import com.melnetro.task.Task;
import com.melnetro.utils.DaoUtil;
import com.melnetro.utils.Toaster;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Sends the edited pan, including the stored response r, through PanUpdateApi. Any successful HTTP
 * response with a JSON object body counts as success, whatever the object holds.
 */
public class UpdateTask extends Task<UserPanModifyActivity, ModifyQueue> {

    public UpdateTask(UserPanModifyActivity activity) {
        super(activity);
    }

    @Override
    public void run() {
        save();
    }

    void save() {
        // Final so the success callback saves exactly the object whose fields were sent.
        final RelationPan pan = DataManager.getInstance().get(RelationPan.class);

        PanUpdateApi api = new PanUpdateApi();
        api.oid = pan.getId();
        api.uid = pan.getUid();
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
        api.dl = pan.getDl();
        api.loh = pan.getLoh();
        api.lom = pan.getLom();
        api.lah = pan.getLah();
        api.lam = pan.getLam();
        // r carries the response text that FetchTask stored on the pan.
        api.r = pan.getR();

        api.tzp = "-1";
        api.tz = "8";
        api.we = "-1";

        api.ns = "1";

        api.t = String.valueOf(System.currentTimeMillis() / 1000);

        Moka8086.getInstance().request(api, new JsonHttpResponseHandler() {

            // Shows no loading view, unlike FetchTask, although onFinish still hides it.
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Any exception from saving, posting, the toast or finishing is reported as a
                // network error, so a local save failure looks the same as a network failure to
                // the user.
                try {
                    DaoUtil.getInstance().getDaoSession().insertOrReplace(pan);
                    EventBus.getDefault().post(new RelationPanChangedEvent());
                    Toaster.getInstance().showCenter(getContext(), "修改成功");
                    getContext().finish();
                } catch (Exception e) {
                    LcExceptionHandler.getDefault().showNetworkError(getContext());
                }

            }

            // This overload handles a failure with a JSON body; the next handles a text body. Both
            // give the same message.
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
                // Runs after the success and failure callbacks, so loading is hidden on every
                // path.
                getContext().hideLoading();
            }
        });
    }

}
