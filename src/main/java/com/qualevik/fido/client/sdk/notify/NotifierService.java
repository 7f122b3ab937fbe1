/*
 * Two entry points that take the server's response text and code; the UAF variant reports through
 * INotifyUafResultCallback and the other through INotifyResultCallback.
 */
package com.qualevik.fido.client.sdk.notify;

import com.qualevik.fido.client.sdk.core.INotifyResultCallback;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;

/**
 * Handles the server's result of a UAF operation.
 */
public interface NotifierService {

    void notifyUafResult(String response, short responseCode, INotifyUafResultCallback callback);

    void notifyResult(String response, short responseCode, INotifyResultCallback callback);
}
