/*
 * An eagerly created singleton HttpService for the endpoint named in its Endpoint annotation.
 * Obtain it through getInstance.
 */
package com.melnetro.api;

import com.melnetro.http.Endpoint;
import com.melnetro.http.HttpService;

/**
 * 8083端口的接口服务
 */
@Endpoint("http://www.service.example:8083")
public class Moka8083 extends HttpService {

	private static Moka8083 instance = new Moka8083();

	private Moka8083() {
	}

	public static Moka8083 getInstance() {
		return instance;
	}

}
