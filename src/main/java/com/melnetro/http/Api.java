/*
 * Reads an API object's url and HTTP method from the @REST annotation on its runtime class.
 */
package com.melnetro.http;

public class Api {

	private String url;

	public REST getRestAnnotation() {
		// Returns null when neither the class nor its superclasses carry @REST, and getUrl and
		// getMethod then throw.
		return this.getClass().getAnnotation(REST.class);
	}

	public String getUrl() {
		url = getRestAnnotation().url();
		return url;
	}

	public String getMethod() {
		return getRestAnnotation().method();
	}
}
