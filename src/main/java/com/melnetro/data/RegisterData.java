/*
 * Holds a single public phone string, which starts as null.
 */
package com.melnetro.data;

public class RegisterData {
	
	public String phone ;

}
