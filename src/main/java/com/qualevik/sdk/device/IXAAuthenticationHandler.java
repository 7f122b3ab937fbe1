/*
 * Three outcomes reach it: a finished signature, a failure with a code and message, or a numbered
 * attempt.
 */
package com.qualevik.sdk.device;

/**
 * Receives the outcome of an IXAFactor authentication.
 */
public interface IXAAuthenticationHandler {

    void onAuthenticationComplete(byte[] signature);

    void onAuthenticationFailed(int errorCode, CharSequence errString);

    void onAuthenticationAttempt(int attempt);
}
