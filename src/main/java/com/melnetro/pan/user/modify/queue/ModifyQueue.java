/*
 * TaskQueue typed to UserPanModifyActivity. The activity passes itself in, adds its tasks, then
 * calls start.
 */
package com.melnetro.pan.user.modify.queue;

import com.melnetro.pan.user.modify.UserPanModifyActivity;
import com.melnetro.task.TaskQueue;

public class ModifyQueue extends TaskQueue<UserPanModifyActivity> {

    public ModifyQueue(UserPanModifyActivity activity) {
        super(activity);
    }
}
