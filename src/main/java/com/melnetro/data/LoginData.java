/*
 * Empty class with no fields or methods, so instances carry no state.
 */
package com.melnetro.data;

public class LoginData {

}
