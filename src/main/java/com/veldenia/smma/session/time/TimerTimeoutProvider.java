/*
 * Runs a one-shot countdown measured with SystemClock.uptimeMillis and, when it expires, calls
 * onTimeout on each registered listener from the java.util.Timer background thread. start(long)
 * cancels any running timer, records the start time and schedules a single task, while stop
 * cancels it. Elapsed and remaining time are derived from the recorded start time and the timeout.
 * The listener set is guarded by the object's lock, which addListener, removeListener and onTimer
 * share.
 */
package com.veldenia.smma.session.time;

import android.os.SystemClock;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Provides a timeout notifying one or more {@link TimeoutListener}s using a {@link java.util.Timer}.
 */
public class TimerTimeoutProvider implements TimeoutProvider {

    /**
     * A set, so adding the same listener twice registers it once and it is notified once.
     */
    public HashSet<TimeoutListener> _listeners = new HashSet<>();
    public Timer _timer;
    public TimerTask _timerTask;
    /**
     * Used by start() with no arguments; each start(long) overwrites it.
     */
    public long _timeoutMS;
    /**
     * Uptime at the most recent start; the base from which elapsed time is measured.
     */
    public long _startTimeMS;

    public TimerTimeoutProvider(long timeoutMS) {
        _timeoutMS = timeoutMS;
    }

    @Override
    public synchronized void addListener(TimeoutListener listener) {
        _listeners.add(listener);
    }

    @Override
    public long getCurrentTimeMS() {
        // Milliseconds since boot, not counting deep sleep, so changes to the wall clock do not
        // shift the countdown.
        return SystemClock.uptimeMillis();
    }

    @Override
    public long getElapsedTimeMS() {
        return getCurrentTimeMS() - _startTimeMS;
    }

    @Override
    public long getRemainingTimeMS() {
        // Clamped so callers never see a negative value, e.g. timeout 5000 and elapsed 6200 give
        // -1200, returned as 0.
        long remainingTimeMS = getTimeoutMS() - getElapsedTimeMS();
        if (remainingTimeMS <= 0) {
            remainingTimeMS = 0;
        }
        return remainingTimeMS;
    }

    @Override
    public long getTimeoutMS() {
        return _timeoutMS;
    }

    /**
     * Runs on the Timer's own thread, not the caller's, and iterates a copy of the listener set
     * taken under the lock used by addListener and removeListener.
     */
    public void onTimer() {
        HashSet<TimeoutListener> listeners;
        synchronized (this) {
            listeners = new HashSet<>(_listeners);
        }
        for (TimeoutListener listener : listeners) {
            // Callbacks run outside the lock, so a listener may call addListener or removeListener
            // from onTimeout without blocking or disturbing this loop.
            listener.onTimeout(this);
        }
    }

    @Override
    public synchronized void removeListener(TimeoutListener listener) {
        _listeners.remove(listener);
    }

    @Override
    public void start(long timeoutMS) {
        // Cancelling first means a restart discards the pending task from the previous start
        // instead of leaving two timers to fire.
        stop();

        _timeoutMS = timeoutMS;
        _startTimeMS = getCurrentTimeMS();

        // A fresh Timer is needed each time because a cancelled java.util.Timer rejects any
        // further schedule call.
        _timer = new Timer();
        _timerTask = new TimerTask() {
            @Override
            public void run() {
                onTimer();
            }
        };
        // One-shot schedule: the task fires once, _timeoutMS after this call.
        _timer.schedule(_timerTask, _timeoutMS);
    }

    @Override
    public void stop() {
        if (_timer != null) {
            // Cancel discards tasks that have not yet run; a task already executing still
            // finishes.
            _timer.cancel();
        }

        _timer = null;
    }

    @Override
    public void start() {
        // Restarts with the timeout given to the constructor or to the last start(long).
        start(_timeoutMS);
    }

}
