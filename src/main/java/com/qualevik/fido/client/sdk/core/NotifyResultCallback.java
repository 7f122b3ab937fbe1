/*
 * Gives empty bodies for expiry warnings, the confirmation OTP and completion. Being abstract, it
 * leaves any remaining INotifyResultCallback methods to the app.
 */
package com.qualevik.fido.client.sdk.core;

/**
 * Callback of notifyUafResult; override what the app needs.
 */
public abstract class NotifyResultCallback implements INotifyResultCallback {

    @Override
    public void onExpiryWarning(ExpiryWarning[] expiryWarning) {
    }

    @Override
    public void onConfirmationOTP(String confirmationOtp) {
    }

    @Override
    public void onNotifyUafResultComplete(Error error) {
    }
}
