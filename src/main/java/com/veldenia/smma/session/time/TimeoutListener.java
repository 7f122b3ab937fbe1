/*
 * The provider passes itself, so one listener can tell several timers apart.
 */
package com.veldenia.smma.session.time;

public interface TimeoutListener {
    void onTimeout(TimeoutProvider timeoutProvider);
}
