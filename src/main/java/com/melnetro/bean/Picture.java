/*
 * Image description with a path, a name and a width and height, all publicly mutable.
 */
package com.melnetro.bean;

public class Picture {

    public String path;
    public String name;
    public int width;
    public int height;

}
