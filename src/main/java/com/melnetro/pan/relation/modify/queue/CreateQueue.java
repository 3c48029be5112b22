package com.melnetro.pan.relation.modify.queue;

import com.melnetro.pan.relation.modify.RelationPanModifyActivity;
import com.melnetro.task.TaskQueue;

/**
 * Task queue bound to the modify screen; its tasks reach the activity via getContext().
 */
public class CreateQueue extends TaskQueue<RelationPanModifyActivity> {
    public CreateQueue(RelationPanModifyActivity context) {
        super(context);
    }
}
