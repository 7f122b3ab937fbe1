package com.qualevik.fido.client.sdk.auth;

import android.os.Handler;

import com.qualevik.fido.client.sdk.core.Error;

/**
 * Posts authentication complete and failure events to the registered message handler.
 */
public class AuthenticationMessenger {

    /**
     * A single shared instance; events are posted only after a handler has been assigned.
     */
    public static AuthenticationMessenger instance = new AuthenticationMessenger();

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static AuthenticationMessenger getInstance() {
        return instance;
    }

    public Handler handler;

    /**
     * Post complete.
     *
     * @param message the message
     */
    public void postComplete(String message) {
        // With no handler set, the event is dropped silently.
        if (handler != null) {
            // Message code 0: authentication complete
            handler.obtainMessage(0, message).sendToTarget();
        }
    }

    /**
     * Post failure.
     *
     * @param error the error
     */
    public void postFailure(Error error) {
        if (handler != null) {
            // Message code 1: authentication failed
            handler.obtainMessage(1, error).sendToTarget();
        }
    }
}
