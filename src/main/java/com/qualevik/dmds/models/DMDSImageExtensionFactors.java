/*
 * Four mutable floats, one per side, taken by the constructor clockwise from top, unlike the
 * left-first order of Android's Rect.
 */
package com.qualevik.dmds.models;

/**
 * How far the returned document image reaches beyond the detected document on each side, as a
 * fraction of the document's size.
 */
public class DMDSImageExtensionFactors {

    public float top;
    public float right;
    public float bottom;
    public float left;

    /**
     * For example 0.1, 0, 0.1, 0 extends the image only above and below, by a tenth of the
     * document each.
     */
    public DMDSImageExtensionFactors(float top, float right, float bottom, float left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public float getLeft() {
        return left;
    }
}
