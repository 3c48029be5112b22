/*
 * Holds one integer event code, STAR_COMMON, equal to 1.
 */
package com.melnetro.constants;

public class Events {

    public final static int STAR_COMMON = 0x01;

}
