/*
 * Binds a task queue to the relation-pan create activity by handing that activity to the base
 * queue as its host.
 */
package com.melnetro.pan.relation.create.queue;

import com.melnetro.pan.relation.create.RelationPanCreateActivity;
import com.melnetro.task.TaskQueue;

public class CreateQueue extends TaskQueue<RelationPanCreateActivity> {
    public CreateQueue(RelationPanCreateActivity host) {
        super(host);
    }
}
