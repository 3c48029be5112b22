/*
 * Named group of CheckablePicture entries kept in insertion order. The add method appends to the
 * end of the list, and the list starts empty.
 */
package com.melnetro.bean;

import java.util.LinkedList;

public class Folder {

    public String name;
    public LinkedList<CheckablePicture> pictures = new LinkedList<>();

    public Folder() {
    }

    public Folder(String name) {
        this.name = name;
    }

    public void add(CheckablePicture picture) {
        pictures.add(picture);
    }

}
