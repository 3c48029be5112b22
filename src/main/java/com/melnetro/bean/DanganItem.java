/*
 * Holds one title string, set at construction and publicly mutable afterwards.
 */
package com.melnetro.bean;

public class DanganItem {

    public String title;

    public DanganItem(String title) {
        this.title = title;
    }
}
