/*
 * An empty marker event, posted on the EventBus after a relation pan is stored so that subscribers
 * can react.
 */
package com.melnetro.pan.relation.event;

public class RelationPanChangedEvent {
    public RelationPanChangedEvent() {
    }
}
