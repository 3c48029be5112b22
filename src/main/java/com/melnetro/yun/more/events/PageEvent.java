package com.melnetro.yun.more.events;

/**
 * The page YunActivity's pager shows now (0 tomorrow, 1 week, 2 month).
 */
public class PageEvent {

	public final int position;

	public PageEvent(int position) {
		this.position = position;
	}
}
