/*
 * Ties TaskQueue to the relation edit activity, so that its queued tasks receive that activity as
 * their context.
 */
package com.melnetro.pan.relation.modify.queue;

import com.melnetro.pan.relation.modify.RelationPanModifyActivity;
import com.melnetro.task.TaskQueue;

public class ModifyQueue extends TaskQueue<RelationPanModifyActivity> {
    public ModifyQueue(RelationPanModifyActivity context) {
        super(context);
    }
}
