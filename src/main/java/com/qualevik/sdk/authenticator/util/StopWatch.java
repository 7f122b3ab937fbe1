package com.qualevik.sdk.authenticator.util;

import android.os.Bundle;

/**
 * A utility class for timing actions.
 *
 */
public class StopWatch {

    public String name;
    public long startTime;

    /**
     * Constructor.
     *
     * @param name                The name of the timing action.
     */
    public StopWatch(String name) {
        this.name = name;
    }

    /**
     * Start the timing action.
     *
     */
    public void start() {
        // Wall-clock time, so a clock change between start and stop can give a wrong or negative
        // duration.
        startTime = System.currentTimeMillis();
    }

    /**
     * Stop the timing action.
     *
     * @param analytics           The analytics envelope in which to store the timing value.
     */
    public void stop(Bundle analytics) {
        long endTime = System.currentTimeMillis();
        long duration = endTime-startTime;
        // Stored under the watch's name, so a second stop on the same bundle overwrites the
        // earlier value. Without start the duration is measured from zero.
        analytics.putLong(name, duration);
    }
}
