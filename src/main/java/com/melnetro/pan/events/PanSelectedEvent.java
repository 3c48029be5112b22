/*
 * Carries one RelationPan, given at construction and read back by get.
 */
package com.melnetro.pan.events;

import com.melnetro.dao.RelationPan;

public class PanSelectedEvent {

	private RelationPan pan;

	public PanSelectedEvent(RelationPan p) {
		this.pan = p;
	}

	public RelationPan get() {
		return pan;
	}
	
}
