/*
 * Holds two integer login codes: none is 0 and user_fragment_click is 1.
 */
package com.melnetro.constants;

public class LoginCode {
    public final static int none=0;

    public final static int user_fragment_click = 0x01;
}
