/*
 * Mutable title and type code that the list's grid buttons set before opening FaxianTypedActivity.
 */
package com.melnetro.faxian.typed.data;

public class TypedData {
    public String title;
    public String type;
}
