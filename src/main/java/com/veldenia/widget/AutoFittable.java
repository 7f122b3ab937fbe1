/*
 * Sets the same ratio either from two ints or from a Size.
 */
package com.veldenia.widget;

import android.util.Size;

/**
 * A view that keeps a width:height aspect ratio.
 */
public interface AutoFittable {
    void setAspectRatio(int width, int height);

    void setAspectRatio(Size size);
}
