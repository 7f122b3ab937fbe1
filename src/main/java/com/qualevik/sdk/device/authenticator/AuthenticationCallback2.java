/*
 * A subclass implements only onSuccess, onError and onAttempt. A back-end failure means one
 * rejected try and becomes onAttempt, while an error passes its code and message on to onError.
 */
package com.qualevik.sdk.device.authenticator;

/**
 * Receives the outcome of a biometric back end: the back ends report through the
 * onAuthentication* methods, which hand on to onSuccess, onError and onAttempt.
 */
public abstract class AuthenticationCallback2 {

    public abstract void onSuccess();

    public abstract void onError(int errorCode, CharSequence errString);

    public abstract void onAttempt();

    public void onAuthenticationSucceeded() {
        onSuccess();
    }

    public void onAuthenticationError(int errorCode, CharSequence errString) {
        onError(errorCode, errString);
    }

    public void onAuthenticationFailed() {
        onAttempt();
    }
}
