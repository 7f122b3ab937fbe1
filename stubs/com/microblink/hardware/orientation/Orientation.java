package com.microblink.hardware.orientation;

/**
 * Stand-in for the recognition SDK's device orientation enum: the orientations the scanner's code
 * switches on, each with its integer value ({@code a}) as the engine reports it.
 */
public enum Orientation {
    ORIENTATION_PORTRAIT(0),
    ORIENTATION_LANDSCAPE_RIGHT(1),
    ORIENTATION_PORTRAIT_UPSIDE(2),
    ORIENTATION_LANDSCAPE_LEFT(3),
    ORIENTATION_UNKNOWN(4);

    public final int a;

    Orientation(int value) {
        this.a = value;
    }

    /** The orientation with the given integer value; unknown for any other value. */
    public static Orientation b(int value) {
        for (Orientation orientation : values()) {
            if (orientation.a == value) return orientation;
        }
        return ORIENTATION_UNKNOWN;
    }
}
