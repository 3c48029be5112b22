package com.melnetro.match.query;

import android.content.Context;

import com.melnetro.dao.RelationPan;
import com.melnetro.data.DataManager;
import com.melnetro.match.data.MatchData;
import com.melnetro.match.query.tasks.QueryTask1;
import com.melnetro.match.query.tasks.QueryTask2;
import com.melnetro.match.query.tasks.QueryTask3;
import com.melnetro.match.query.tasks.QueryTask4;
import com.melnetro.match.query.tasks.ScoreTask;
import com.melnetro.task.TaskQueue;

public class MatchQuery extends TaskQueue<Context> {
    public MatchQuery(Context host) {
        super(host);
    }

    /**
     * Writes into the shared MatchData, so it must run before findInBackground; every task reads
     * both pans from there.
     */
    public void setPan(RelationPan pan1, RelationPan pan2) {
        MatchData matchData = DataManager.getInstance().get(MatchData.class);
        matchData.firstPan = pan1;
        matchData.secondPan = pan2;
    }

    public void findInBackground() {
        onStart();
        // Tasks run in the order added. Each calls runNextTask on success or done on error, so one
        // failure ends the chain.
        add(new ScoreTask(getContext()));
        add(new QueryTask1(getContext()));
        add(new QueryTask2(getContext()));
        add(new QueryTask3(getContext()));
        add(new QueryTask4(getContext()));
        start();
    }
}
