/*
 * Turns an annotated API object into an HTTP request on the shared clients. The url is the service
 * class's @Endpoint value, with its host possibly replaced, followed by the API class's @REST url.
 * Public fields of the API object become request parameters, and fields marked @Type are sent as
 * file parts. GET and POST are the only methods handled; any other method yields null.
 */
package com.melnetro.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.File;
import java.lang.reflect.Field;

public class HttpService {

	public RequestHandle request(Object api, ResponseHandlerInterface responseHandler) {
		REST rest = api.getClass().getAnnotation(REST.class);
		String method = rest.method();
		// The endpoint is read from the service subclass, not the API object, so each service
		// supplies its own base URL.
		Endpoint endpoint = this.getClass().getAnnotation(Endpoint.class);
		String url = host(endpoint.value()) + rest.url();
		if ("get".equalsIgnoreCase(method)) {
			AsyncHttpClient.getUrlWithQueryString(false, url, parseParams(api));
			return LoopjHelper.getDefault().get(url, parseParams(api),responseHandler);
		} else if ("post".equalsIgnoreCase(method)) {
			return LoopjHelper.getDefault().post(url, parseParams(api), responseHandler);
		}
		return null;
	}
	
	/**
	 * Same as request but on the sync client, so the caller's thread blocks until the handler has
	 * run.
	 */
	public RequestHandle syncRequest(Object api, ResponseHandlerInterface responseHandler) {
		REST rest = api.getClass().getAnnotation(REST.class);
		String method = rest.method();
		Endpoint endpoint = this.getClass().getAnnotation(Endpoint.class);
		String url = host(endpoint.value()) + rest.url();
		if ("get".equalsIgnoreCase(method)) {
		return	LoopjHelper.getSyncClient().get(url, parseParams(api),responseHandler);
		} else if ("post".equalsIgnoreCase(method)) {
		return	LoopjHelper.getSyncClient().post(url, parseParams(api), responseHandler);
		}
		return null;
	}

	/**
	 * The system property moka.host, when set, replaces the endpoint's host; port and path stay.
	 */
	private static String host(String endpoint) {
		String host = System.getProperty("moka.host");
		// The regex matches "//" and the run of characters up to the first ':' or '/', so only the
		// first host is swapped; an empty endpoint has no match and stays empty.
		return host == null ? endpoint : endpoint.replaceFirst("//[^:/]+", "//" + host);
	}

	/**
	 * Uses getFields, so only public fields, inherited ones included, are sent; a field that fails
	 * to read is logged and left out.
	 */
	private RequestParams parseParams(Object api) {
		RequestParams params = new RequestParams();
		params.setContentEncoding("utf-8");
		Class<?> clazz = api.getClass();
		Field[] fields = clazz.getFields();
		for (Field field : fields) {
			Type type = field.getAnnotation(Type.class);
			if (type == null) {
				try {
					params.put(field.getName(), field.get(api));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					if (field.getType().isArray()) {
						// Each element of a File array is sent as a part with the @Type content
						// type and the fixed file name picture.png.
						params.put(field.getName(), (File[]) field.get(api),
								type.value(), "picture.png");
					} else {
						params.put(field.getName(),(File) field.get(api), type.value());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return params;
	}

}
