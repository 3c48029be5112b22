/*
 * Queue item contract: do work, react to cancel or destroy, and advance the queue.
 */
package com.melnetro.task;

public interface Taskable {
    public void run();

    public void onCancel();

    public void onDestroy();

    public void runNextTask();
}
