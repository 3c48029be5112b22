package com.melnetro.pan.user.modify.queue;

import com.melnetro.pan.user.modify.UserPanModifyActivity;
import com.melnetro.task.TaskQueue;

/**
 * Binds the task queue to the modify activity so tasks can call its loading methods through
 * getContext.
 */
public class CreateQueue extends TaskQueue<UserPanModifyActivity> {

    public CreateQueue(UserPanModifyActivity activity) {
        super(activity);
    }
}
