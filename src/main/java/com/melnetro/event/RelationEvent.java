/*
 * Event wrapping one Relation, set at construction and exposed read-only through getRelation.
 */
package com.melnetro.event;

import com.melnetro.relation.Relation;

public class RelationEvent {

    private Relation rel;

    public RelationEvent(Relation rel){
        this.rel = rel;
    }

    public Relation getRelation(){
        return rel;
    }
}
