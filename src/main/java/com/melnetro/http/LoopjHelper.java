/*
 * Holds one shared async client and one shared sync client for every request in the process.
 */
package com.melnetro.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

public class LoopjHelper {

	private static AsyncHttpClient client = new AsyncHttpClient();
	private static SyncHttpClient syncClient = new SyncHttpClient();
	static {
		// No retries and a 2000 ms timeout apply only to the async client; the sync client keeps
		// its defaults.
		client.setMaxRetriesAndTimeout(0, 2000);
	}
	
	public static AsyncHttpClient getDefault() {
		return client;
	}

	/**
	 * Typed as AsyncHttpClient because SyncHttpClient extends it and shares its get and post
	 * calls.
	 */
	public static AsyncHttpClient getSyncClient() {
		return syncClient;
	}
}
