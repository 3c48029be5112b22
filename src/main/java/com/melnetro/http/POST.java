/*
 * Runtime type annotation that carries a string value and is marked with @RestMethod("POST").
 */
package com.melnetro.http;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@RestMethod("POST")
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface POST {
	String value();
}
