/*
 * Mutable holder of four int values, set in constructor order: message, drawable and colour ids,
 * then the indicator position. All fields stay public, so they can be changed later.
 */
package com.veldenia.smma.view;

/**
 * How one recognizer status is shown: message, icon, colour and the indicator position.
 */
public class FeedbackInfo {
    public int errorId;
    public int drawableId;
    public int colorId;
    public int indicatorPosition;

    public FeedbackInfo(int errorId, int drawableId, int colorId, int indicatorPosition) {
        this.errorId = errorId;
        this.drawableId = drawableId;
        this.colorId = colorId;
        this.indicatorPosition = indicatorPosition;
    }
}
