/*
 * Four orientations, two portrait and two landscape, passed to the listener's orientation
 * callbacks.
 */
package com.qualevik.dmds.models;

/**
 * Device orientation as the scanner reports it to the listener.
 */
public enum DMDSOrientation {
    DMDS_ORIENTATION_PORTRAIT,
    DMDS_ORIENTATION_PORTRAIT_UPSIDE,
    DMDS_ORIENTATION_LANDSCAPE_LEFT,
    DMDS_ORIENTATION_LANDSCAPE_RIGHT
}
