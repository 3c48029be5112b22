/*
 * Sends the edited RelationPan to the update endpoint together with the current user's object id
 * and the last stored reply. A JSON-object reply becomes the record's new r value, the record is
 * persisted, RelationPanChangedEvent is posted and the activity closes. Any exception on that
 * path, and either failure kind, shows a network error. The loading overlay is hidden in onFinish
 * whatever the outcome.
 */
package com.melnetro.pan.relation.modify.queue.tasks;

import com.avos.avoscloud.AVUser;
import com.imocca.imocca.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnetro.api.Moka8086;
import com.melnetro.dao.RelationPan;
import com.melnetro.data.DataManager;
import com.melnetro.lcloud.LcExceptionHandler;
import com.melnetro.pan.relation.event.RelationPanChangedEvent;
import com.melnetro.pan.relation.modify.RelationPanModifyActivity;
import com.melnetro.pan.relation.modify.api.PanUpdateApi;
import com.melnetro.pan.relation.modify.queue.ModifyQueue;
import com.melnetro.task.Task;
import com.melnetro.utils.DaoUtil;
import com.melnetro.utils.Toaster;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class UpdateTask extends Task<RelationPanModifyActivity, ModifyQueue> {
    public UpdateTask(RelationPanModifyActivity context) {
        super(context);
    }

    @Override
    public void run() {
        save();
    }

    void save() {
        // Final so the success callback can store the new reply in it.
        final RelationPan pan = DataManager.getInstance().get(RelationPan.class);
        PanUpdateApi api = new PanUpdateApi();
        // The record's id goes out as oid; uid is sent as the literal text "null".
        api.oid = pan.getId();
        api.uid = "null";
        // su is the object id of the signed-in user.
        api.su = AVUser.getCurrentUser().getObjectId();
        api.rel = pan.getRel();
        api.nick = pan.getNick();
        api.g = pan.getG();
        // c comes from a string resource rather than from the record.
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
        // The last stored server reply is sent back as r.
        api.r = pan.getR();
        api.tzp = "-1";
        api.tz = "8";
        api.we = "-1";
        api.ns = "1";
        // Seconds since the epoch, with the milliseconds dropped by integer division.
        api.t = String.valueOf(System.currentTimeMillis() / 1000);

        Moka8086.getInstance().request(api, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {

                try {
                    pan.setR(jsonObject.toString());
                    // finish only marks the activity to close, so the steps below still run in
                    // this callback.
                    getContext().finish();

                    // insertOrReplace writes a new row or overwrites the row with the same key.
                    DaoUtil.getInstance().getDaoSession().insertOrReplace(pan);
                    EventBus.getDefault().post(new RelationPanChangedEvent());

                    Toaster.getInstance().showCenter(getContext(), "修改成功");

                    getContext().finish();
                } catch (Exception ex) {
                    // Any exception while storing, posting or showing the toast is reported as a
                    // network error.
                    LcExceptionHandler.getDefault().showNetworkError(getContext());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject jsonObject) {
                // Failure in which the response body was parsed as JSON.
                LcExceptionHandler.getDefault().showNetworkError(getContext());
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Failure in which the body could not be parsed as JSON and arrives as plain text.
                LcExceptionHandler.getDefault().showNetworkError(getContext());
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the overlay is hidden in every outcome.
                getContext().hideLoading();
            }
        });
    }

}
