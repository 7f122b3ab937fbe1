/*
 * Receives a confirmation one-time password as a string.
 */
package com.qualevik.fido.client.sdk.core;

public interface IConfirmationOtpListener {

    void onConfirmationOTP(String confirmationOtp);
}
