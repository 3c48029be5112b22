/*
 * Image reference holding a URL given at construction and a path assigned separately.
 */
package com.melnetro.bean;

public class Photo{

    public String url;
    public String path;

    public Photo(String url) {
        this.url = url;
    }
}
