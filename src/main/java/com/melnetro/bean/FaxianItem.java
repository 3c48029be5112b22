/*
 * Holder with a single public string field and no behaviour.
 */
package com.melnetro.bean;

public class FaxianItem {

    public String a;

}
