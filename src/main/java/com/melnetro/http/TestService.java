/*
 * Eager singleton service with an empty endpoint, so request urls are exactly the @REST urls.
 */
package com.melnetro.http;

@Endpoint("")
public class TestService extends HttpService {

	private static TestService instance = new TestService();

	private TestService() {

	}

	public static TestService getInstance() {
		return instance;
	}

}
