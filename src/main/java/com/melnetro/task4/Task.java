/*
 * Base unit of work for Queue. Subclasses override run and finish with done, which advances the
 * queue, or fail, which stops it with an error; both need setQueue first, and addTask does that.
 */
package com.melnetro.task4;

import android.content.Context;

public class Task {
	Queue queue;
	private Context context;
	public Task(Context context) {
		super();
		this.context = context;
	}

	public Task() {
		super();
	}

	public Context getContext(){
		return context;
	}
	public void setQueue(Queue queue) {
		this.queue = queue;
	}

	public Queue getQueue() {
		return queue;
	}

	public void run() {
	}

	public void fail(Throwable e) {
		getQueue().onFail(e);
	}

	public void done() {
		getQueue().runNext();
	}

	public void runOnUiThread(Runnable action) {
		getQueue().getHandler().post(action);
	}
}
