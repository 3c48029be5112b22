package com.melnetro.http;

/**
 * Reads url and method from the REST annotation on the subclass.
 */
public class Api {

	private String url;

	public REST getRestAnnoation() {
		REST rest = this.getClass().getAnnotation(REST.class);
		return rest;
	}

	public String getUrl() {
		url = getRestAnnoation().url();
		return url;
	}

	public String getMethod() {
		REST rest = getRestAnnoation();
		return rest.method();
	}
}
