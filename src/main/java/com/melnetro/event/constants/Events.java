/*
 * Declares an empty class with no fields or methods.
 */
package com.melnetro.event.constants;

public class Events {
}
