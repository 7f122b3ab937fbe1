/*
 * Combines the result, confirmation OTP and completion listeners into one callback type.
 */
package com.qualevik.fido.client.sdk.core;

public interface INotifyResultCallback
    extends INotifyUafResultCallback, IConfirmationOtpListener, INotifyUafResultCompleteListener {
}
