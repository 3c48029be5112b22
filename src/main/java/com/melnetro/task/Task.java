/*
 * Base task that holds a host object and its owning queue. Run and the lifecycle hooks do nothing
 * here, and runNextTask hands control back to the queue so that the next task starts.
 */
package com.melnetro.task;

public class Task<Host, Queue extends TaskQueue> implements Taskable {

    private Host host;
    private Queue taskQueue;

    public Task(Host host) {
        this.host = host;
    }

    public Queue getQueue() {
        return taskQueue;
    }

    public void setTaskQueue(Queue taskQueue) {
        this.taskQueue = taskQueue;
    }

    @Override
    public void run() {
    }

    public void setHost(Host host) {
        this.host = host;
    }

    public Host getContext() {
        return host;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void runNextTask() {
        // Needs a queue to be set first, which TaskQueue.add does; otherwise getQueue returns null
        // and this call throws.
        getQueue().runNextTask();
    }
}
