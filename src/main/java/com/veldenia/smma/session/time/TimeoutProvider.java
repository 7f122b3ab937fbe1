/*
 * Timer contract in milliseconds: start uses the default or a given timeout, stop ends it, and the
 * getters report elapsed and remaining time.
 */
package com.veldenia.smma.session.time;

/**
 * A restartable timeout that notifies its {@link TimeoutListener}s when it runs out.
 */
public interface TimeoutProvider {
    void addListener(TimeoutListener listener);

    void removeListener(TimeoutListener listener);

    void start();

    void start(long timeoutMS);

    void stop();

    long getCurrentTimeMS();

    long getElapsedTimeMS();

    long getRemainingTimeMS();

    long getTimeoutMS();
}
