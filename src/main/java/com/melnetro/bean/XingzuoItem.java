/*
 * Constellation list entry holding an icon resource id, date text and name. The constructor takes
 * them as icon, date, name in that order.
 */
package com.melnetro.bean;

public class XingzuoItem {
    public String name;
    public int icon;
    public String date;


    public XingzuoItem(int icon, String date,String name) {
        this.icon = icon;
        this.date = date;
        this.name = name;
    }
}
