/*
 * Holds one AstroEvent reference through a setter and getter; it starts as null.
 */
package com.melnetro.data;

import com.melnetro.event.star.AstroEvent;

public class StartEventData {

	private AstroEvent event;
	
	public void setEvent(AstroEvent event) {
		this.event = event;
	}
	
	public AstroEvent getEvent() {
		return this.event;
	}
}
