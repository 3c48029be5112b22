/*
 * Meta-annotation naming an HTTP method on another annotation, as Endpoint carries "GET" and POST
 * carries "POST".
 */
package com.melnetro.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface RestMethod {
	String value();
}
