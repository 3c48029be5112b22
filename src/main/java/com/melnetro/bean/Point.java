package com.melnetro.bean;

/**
 * A point in the design's pixel coordinates (public x, y), as android.graphics.Point.
 */
public class Point extends android.graphics.Point {

    public Point(int x, int y) {
        super(x, y);
    }
}
