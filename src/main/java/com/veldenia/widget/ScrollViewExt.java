/*
 * A ScrollView that reports each scroll change to one optional listener. onScrollChanged lets
 * ScrollView handle the change first, then forwards the new and old offsets with a reference to
 * this view.
 */
package com.veldenia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * It's useful for listening the scroll status of the scrollview.
 */
public class ScrollViewExt extends ScrollView {

    /**
     * Null means scroll changes are not forwarded.
     */
    public ScrollViewListener scrollViewListener = null;

    public ScrollViewExt(Context context) {
        super(context);
    }

    public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set scroll status callback.
     *
     * @param scrollViewListener Scroll status callback.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        // The listener runs after the superclass has handled the change.
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, left, top, oldLeft, oldTop);
        }
    }

    /**
     * Scroll status callback.
     */
    public interface ScrollViewListener {
        /**
         * Receives the view that scrolled, its new left and top offsets, and the offsets before
         * the change.
         */
        void onScrollChanged(ScrollViewExt scrollView, int left, int top, int oldLeft, int oldTop);
    }
}
