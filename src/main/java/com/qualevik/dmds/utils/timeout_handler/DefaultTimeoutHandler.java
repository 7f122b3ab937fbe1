/*
 * Wraps a one-shot CountDownTimer that notifies the registered listener once the given
 * milliseconds pass; the one-second ticks do nothing.
 */
package com.qualevik.dmds.utils.timeout_handler;

import android.os.CountDownTimer;

public class DefaultTimeoutHandler implements ScanTimeoutHandler {

    public ScanTimeoutHandler.Listener listener;
    public CountDownTimer timeoutTimer;

    public DefaultTimeoutHandler(long ms_timeout) {

        timeoutTimer = new CountDownTimer(ms_timeout, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            // With no listener registered, the timeout passes silently.
            public void onFinish() {
                if(listener != null)
                    listener.onTimeout();
            }
        };
    }

    public void registerListener(ScanTimeoutHandler.Listener listener) {
        this.listener = listener;
    }

    public void startTimer() {
        timeoutTimer.start();
    }

    /**
     * Cancelling prevents onFinish, so no timeout is reported.
     */
    public void stopTimer() {
        timeoutTimer.cancel();
    }
}
