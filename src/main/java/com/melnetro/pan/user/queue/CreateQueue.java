/*
 * A task queue whose host is an Android Context, handed straight to TaskQueue; create has an empty
 * body.
 */
package com.melnetro.pan.user.queue;

import android.content.Context;

import com.melnetro.task.TaskQueue;

public class CreateQueue extends TaskQueue<Context> {
    public CreateQueue(Context host) {
        super(host);
    }
    void create() {
    }
}
