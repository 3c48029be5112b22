/*
 * Holds one public int constant, STAR_EVENT, set to 1.
 */
package com.melnetro.data;

public class EventData {
	
	public final static int STAR_EVENT = 1 ;

}
