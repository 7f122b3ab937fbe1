/*
 * Mutable holder of four Points; the constructor takes them upper left, upper right, lower left,
 * lower right, the order ScanBoundaryManager.draw also uses.
 */
package com.qualevik.dmds.models;

import android.graphics.Point;

/**
 * Four corners of a detected or drawn region, in view pixels.
 */
public class DMDSQuadrangle {

    /**
     * Points are stored as given, not copied, so changing one elsewhere moves this corner too.
     */
    public Point upperLeft;
    public Point upperRight;
    public Point lowerLeft;
    public Point lowerRight;

    public DMDSQuadrangle(Point upperLeft, Point upperRight, Point lowerLeft, Point lowerRight) {
        this.upperLeft = upperLeft;
        this.upperRight = upperRight;
        this.lowerLeft = lowerLeft;
        this.lowerRight = lowerRight;
    }

    public Point getUpperLeft() {
        return upperLeft;
    }

    public Point getUpperRight() {
        return upperRight;
    }

    public Point getLowerLeft() {
        return lowerLeft;
    }

    public Point getLowerRight() {
        return lowerRight;
    }
}
