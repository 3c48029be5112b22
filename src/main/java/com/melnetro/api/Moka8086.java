/*
 * The single shared HttpService instance for the annotated port-8086 endpoint, which callers reach
 * through getInstance.
 */
package com.melnetro.api;

import com.melnetro.http.Endpoint;
import com.melnetro.http.HttpService;

/**
 * 8086端口的接口服务
 */
@Endpoint("http://203.0.113.10:8086")
public class Moka8086 extends HttpService {
	
	private static Moka8086 instance = new Moka8086();
	
	private Moka8086 (){}

	public static Moka8086 getInstance() {
		return instance;
	}

}
