/*
 * Single-method contract: implementations either return the warnings or throw
 * UafProcessingException to carry an error.
 */
package com.qualevik.fido.client.sdk.notify;

import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;

/**
 * Reads the key expiry warnings the server sent with its result.
 */
public interface ExpiryWarningProvider {

    INotifyUafResultCallback.ExpiryWarning[] fetchExpiryWarnings() throws UafProcessingException;
}
