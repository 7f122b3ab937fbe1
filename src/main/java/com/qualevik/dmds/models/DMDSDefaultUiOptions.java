/*
 * Every setting is a public field with a default and a plain getter; there are no setters, so
 * callers change a value by assigning its field.
 */
package com.qualevik.dmds.models;

import android.graphics.Color;

/**
 * Look of the scanner's default overlay: the scanning region per orientation (fractions of the
 * view), colours, font sizes in dp, which buttons show and the feedback given when a scan
 * completes.
 */
public class DMDSDefaultUiOptions {

    /**
     * Each region is a DMDSRect of view fractions, so the same values fit any screen size;
     * portrait and landscape get separate defaults.
     */
    public DMDSRect portraitScanningRegion = new DMDSRect(0.05f, 0.25f, 0.9f, 0.35f);
    public DMDSRect landscapeScanningRegion = new DMDSRect(0.15f, 0.1f, 0.7f, 0.8f);
    /**
     * Corner thickness and length are plain ints with no unit conversion here.
     */
    public int rectangleCornerThickness = 8;
    public int rectangleCornerLength = 60;
    /**
     * Colours are packed ARGB ints as android.graphics.Color uses; the Color constants are fully
     * opaque.
     */
    public int rectangleColor = Color.WHITE;
    public int scanningBorderColor = Color.GREEN;
    /**
     * Alpha 0x80 makes this green overlay about half transparent; bottomBarColor below is
     * half-transparent black in the same way.
     */
    public int overlayColor = 0x8000FF00;
    public int messageTextColor = Color.WHITE;
    public float messageTextFontSize = 16f;
    public int cancelButtonTextColor = Color.WHITE;
    public float cancelButtonTextFontSize = 16f;
    public int bottomBarColor = 0x80000000;
    public boolean showBoundary = true;
    public boolean showTorchButton = true;
    public boolean showCancelButton = true;
    /**
     * In-progress feedback has its own flag, apart from the two completion flags, so it can be
     * hidden while completion feedback stays.
     */
    public boolean showScanningFeedback = true;
    public boolean showScanCompleteVisualFeedback = true;
    public boolean playScanCompleteVisualAudioFeedback = true;

    /**
     * Getters return the stored objects, not copies, so a caller shares the returned DMDSRect with
     * these options.
     */
    public DMDSRect getPortraitScanningRegion() {
        return portraitScanningRegion;
    }

    public DMDSRect getLandscapeScanningRegion() {
        return landscapeScanningRegion;
    }

    public int getRectangleCornerThickness() {
        return rectangleCornerThickness;
    }

    public int getRectangleCornerLength() {
        return rectangleCornerLength;
    }

    public int getRectangleColor() {
        return rectangleColor;
    }

    public int getScanningBorderColor() {
        return scanningBorderColor;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public int getMessageTextColor() {
        return messageTextColor;
    }

    public float getMessageTextFontSize() {
        return messageTextFontSize;
    }

    public int getCancelButtonTextColor() {
        return cancelButtonTextColor;
    }

    public float getCancelButtonTextFontSize() {
        return cancelButtonTextFontSize;
    }

    public int getBottomBarColor() {
        return bottomBarColor;
    }

    public boolean isShowBoundary() {
        return showBoundary;
    }

    public boolean isShowTorchButton() {
        return showTorchButton;
    }

    public boolean isShowCancelButton() {
        return showCancelButton;
    }

    public boolean isShowScanningFeedback() {
        return showScanningFeedback;
    }

    public boolean isShowScanCompleteVisualFeedback() {
        return showScanCompleteVisualFeedback;
    }

    public boolean isPlayScanCompleteVisualAudioFeedback() {
        return playScanCompleteVisualAudioFeedback;
    }
}
