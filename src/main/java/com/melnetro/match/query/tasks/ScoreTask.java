/*
 * Requests the match score for the two stored pans from the HTTP endpoint declared on PanMatchApi,
 * and stores the reply's result as the score in MatchData. It runs first in MatchQuery's queue.
 * Every failure path, whether an HTTP error or a reply without result, calls done on the queue, so
 * no AstroMatch lookup runs unless a score has been stored.
 */
package com.melnetro.match.query.tasks;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.melnetro.api.Moka8083;
import com.melnetro.data.DataManager;
import com.melnetro.match.api.PanMatchApi;
import com.melnetro.match.data.MatchData;
import com.melnetro.match.query.MatchQuery;
import com.melnetro.task.Task;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreTask extends Task<Context, MatchQuery> {
    public ScoreTask(Context context) {
        super(context);
    }

    @Override
    public void run() {
        final MatchData matchData = DataManager.getInstance().get(MatchData.class);
        PanMatchApi api = new PanMatchApi();
        // mt is always "1" here. t is the current time in whole seconds: 1234567 ms becomes
        // "1234", because the long division drops the remainder.
        api.mt = "1";
        // A pan left null by setPan throws NullPointerException here, before the request is sent.
        api.oidm = matchData.firstPan.getId();
        api.oids = matchData.secondPan.getId();
        api.t = "" + (System.currentTimeMillis() / 1000);
        Moka8083.getInstance()
                .request(api, new JsonHttpResponseHandler() {
                    // Start and finish need no action; the queue advances only from the success
                    // and failure callbacks below.
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    // This overload receives a failure whose body arrived as plain text. Only the
                    // Throwable is passed on; the body is dropped.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseString, Throwable throwable) {
                        getQueue().done(throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // A refused connection, a timeout or an unreadable body ends up here.
                        getQueue().done(throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONArray errorResponse) {
                        // An error reply whose body is a JSON array ends up here.
                        getQueue().done(throwable);
                    }

                    // Only a JSON object reply lands here. A reply whose body is an array or plain
                    // text goes to other handler methods that are not overridden here.
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        try {
                            // getString throws JSONException when result is absent, and that
                            // exception ends the queue through done. A numeric result is coerced
                            // to its text form.
                            matchData.score = response.getString("result");

                            getQueue().runNextTask();
                        } catch (JSONException e) {
                            getQueue().done(e);
                        }
                    }
                });
    }
}
