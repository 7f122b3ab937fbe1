/*
 * A restartable timer with a registered listener. The scan view uses one for the scan timeout and
 * another for the fallback.
 */
package com.qualevik.dmds.utils.timeout_handler;

/**
 * A timer that tells its listener once the time is up.
 */
public interface ScanTimeoutHandler {

    interface Listener {
        void onTimeout();
    }

    void registerListener(Listener listener);

    void startTimer();

    void stopTimer();
}
