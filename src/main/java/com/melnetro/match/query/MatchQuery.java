/*
 * Runs a match lookup as a queue of tasks that share one MatchData kept by DataManager. setPan
 * must store both pans before findInBackground, because every task reads them from that shared
 * object. Each task either calls runNextTask after storing its result or ends the queue with done
 * and the error.
 */
package com.melnetro.match.query;

import android.content.Context;

import com.melnetro.dao.RelationPan;
import com.melnetro.data.DataManager;
import com.melnetro.match.data.MatchData;
import com.melnetro.match.query.tasks.MarsVenusTask;
import com.melnetro.match.query.tasks.MercuryTask;
import com.melnetro.match.query.tasks.MoonTask;
import com.melnetro.match.query.tasks.SunAscTask;
import com.melnetro.match.query.tasks.ScoreTask;
import com.melnetro.task.TaskQueue;

public class MatchQuery extends TaskQueue<Context> {
    public MatchQuery(Context host) {
        super(host);
    }

    public void setPan(RelationPan pan1, RelationPan pan2) {
        MatchData matchData = DataManager.getInstance().get(MatchData.class);
        matchData.firstPan = pan1;
        matchData.secondPan = pan2;
    }

    public void findInBackground() {
        onStart();
        // ScoreTask is queued first and reads both pans' ids, so pans that were never set fail
        // there before any lookup.
        add(new ScoreTask(getContext()));
        add(new SunAscTask(getContext()));
        add(new MoonTask(getContext()));
        add(new MercuryTask(getContext()));
        add(new MarsVenusTask(getContext()));
        start();
    }
}
