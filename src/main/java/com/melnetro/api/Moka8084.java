/*
 * A singleton HttpService built at class load for its annotated endpoint. The private constructor
 * forces use of getInstance.
 */
package com.melnetro.api;

import com.melnetro.http.Endpoint;
import com.melnetro.http.HttpService;

/**
 * 8084端口的接口服务
 */
@Endpoint("http://www.service.example:8084")
public class Moka8084 extends HttpService {
	
	private static Moka8084 instance = new Moka8084();
	
	private Moka8084 (){}

	public static Moka8084 getInstance() {
		return instance;
	}

}
