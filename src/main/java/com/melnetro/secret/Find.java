/*
 * Runs two queued tasks that pick one secret card not yet seen on this device. The first task
 * sends a FindApi GET stamped with the current time in seconds and reads the returned type code.
 * For codes 1, 2 and 3 it queries SecretUserPost, SecretExam or SecretPsychtest for the first
 * object whose objectId is not among DaoUtil2's saved card ids; for code 1, only objects with
 * isShow true qualify. The code and the found object sit in the mCode and mAvObject fields, which
 * the second task reads, so the tasks must run in this order. The second task saves the card's id
 * and puts valid, code and card into the queue for the caller; any request or query error goes to
 * the queue's onFail instead.
 */
package com.melnetro.secret;

import android.content.Context;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.GetCallback;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.melnetro.api.Moka8086;
import com.melnetro.task4.Queue;
import com.melnetro.task4.Task;
import com.melnetro.utils.DaoUtil2;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class Find extends Queue {

    /**
     * Type code from the last server response, 0 until one arrives; the second task publishes it
     * as code.
     */
    int        mCode;
    /**
     * Card found by the first task; it stays null when the code matches no case or the query
     * callback gives no object, and the second task then reports valid as false.
     */
    AVObject   mAvObject;
    static List<String> objectIds = new ArrayList<>();

    public Find(final Context context) {

        addTask(new Task(context) {

            @Override
            public void run() {
                FindApi api = new FindApi();
                // Unix time in whole seconds as a string; for example, 12345678 ms becomes
                // "12345".
                api.t = (System.currentTimeMillis()/1000) + "";
                Moka8086.getInstance().request(api, new TextHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        getQueue().onFail(throwable);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Only the integer under the JSON key result is read; it chooses which
                        // class is queried below.
                        FindApi.Result result = new Gson().fromJson(responseString, FindApi.Result.class);
                        mCode = result.code;
                        AVQuery<AVObject> query = null;

                        // Each of codes 1 to 3 maps to one backend class; SecretActivity later
                        // uses the same code to pick the fragment that shows the card.
                        switch (mCode) {
                            case 1:
                                query = new AVQuery<>("SecretUserPost");
                                // Excludes ids already saved by the second task, so each find
                                // returns a card not shown before on this device.
                                query.whereNotContainedIn("objectId", DaoUtil2.getSecretCardIds());
                                // Only this class is filtered on isShow; the exam and psych-test
                                // queries accept any unseen object.
                                query.whereEqualTo("isShow", true);
                                // The queue advances only from inside this callback, so the second
                                // task runs after mAvObject has been set.
                                query.getFirstInBackground(new GetCallback<AVObject>() {
                                    @Override
                                    public void done(AVObject avObject, AVException e) {
                                        if (e != null) {
                                            getQueue().onFail(e);
                                        } else {
                                            mAvObject = avObject;
                                            getQueue().runNext();
                                        }
                                    }
                                });
                                break;

                            case 2:
                                query = new AVQuery<>("SecretExam");
                                query.whereNotContainedIn("objectId", DaoUtil2.getSecretCardIds());
                                query.getFirstInBackground(new GetCallback<AVObject>() {
                                    @Override
                                    public void done(AVObject avObject, AVException e) {
                                        if (e != null) {
                                            getQueue().onFail(e);
                                        } else {
                                            mAvObject = avObject;
                                            getQueue().runNext();
                                        }
                                    }
                                });
                                break;

                            case 3:
                                query = new AVQuery<>("SecretPsychtest");
                                query.whereNotContainedIn("objectId", DaoUtil2.getSecretCardIds());
                                query.getFirstInBackground(new GetCallback<AVObject>() {
                                    @Override
                                    public void done(AVObject avObject, AVException e) {
                                        if (e != null) {
                                            getQueue().onFail(e);
                                        } else {
                                            mAvObject = avObject;
                                            getQueue().runNext();
                                        }
                                    }
                                });
                                break;

                            // Any other code skips the query and leaves mAvObject null, so the
                            // caller sees valid as false.
                            default:
                                getQueue().runNext();
                        }
                    }
                });
            }
        });

        // Runs once the first task calls runNext, turning the fields into queue values.
        addTask(new Task(context) {

            @Override
            public void run() {
                if (mAvObject != null) {
                    getQueue().put("valid", true);
                    // Saving the id makes every later query exclude this card.
                    DaoUtil2.insertSecretCardId(mAvObject.getObjectId());
                } else {
                    getQueue().put("valid", false);
                }

                // code is put even when no card was found, and card may then be null.
                getQueue().put("code", mCode);
                getQueue().put("card", mAvObject);
                getQueue().runNext();
            }
        });
    }

}
