/*
 * Runs queued Taskable items one at a time, in the order they were added. start runs the first
 * one, and each task must call runNextTask to pop and run the next. When the list is empty,
 * done(null) is called; the hooks are empty.
 */
package com.melnetro.task;

import java.util.LinkedList;

public class TaskQueue<E> {
    private LinkedList<Taskable> tasks = new LinkedList<Taskable>();
    private E host;

    public TaskQueue(E host) {
        this.host = host;
    }

    public E getContext(){
        return host;
    }

    public void onStart() {

    }

    public void runNextTask() {
        if (tasks != null && !tasks.isEmpty()) {
            Taskable task = tasks.removeFirst();
            task.run();
        } else {
            done(null);
        }
    }

    public void done(Throwable e){

    }

    public void start() {
        runNextTask();
    }

    public void cancel() {
        // Only tasks still waiting get onCancel; the running task was already removed by
        // removeFirst.
        for (Taskable task : tasks) {
            task.onCancel();
        }
    }

    public void add(Task task) {
        task.setTaskQueue(this);
        // The queue reference is set even when the task is already listed; a duplicate is not
        // added a second time.
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    public void onFinish() {
    }

    public void onSuccess() {
    }
}
