/*
 * Holds a separate EventBus instance, created once, apart from the default bus.
 */
package com.melnetro.utils;

import de.greenrobot.event.EventBus;

public class EventBusManager {
	private static EventBus starEventBus = new EventBus();

	public static EventBus getStarEventBus() {
		return starEventBus;
	}
}
