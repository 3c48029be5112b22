/*
 * Holds MALE and FEMALE, each a one-character string written as a Unicode escape.
 */
package com.melnetro.constants;

public class Sex {
	public static final String MALE="\u7537";
	public static final String FEMALE="\u5973";
}
