/*
 * Runtime annotation giving a service class its base URL, which HttpService puts in front of each
 * request's relative url.
 */
package com.melnetro.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@RestMethod("GET")
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Endpoint {
	String value();
}
