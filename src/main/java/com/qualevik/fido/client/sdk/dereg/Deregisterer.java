/*
 * Takes the request as a JSON message string and reports the outcome through the callback.
 */
package com.qualevik.fido.client.sdk.dereg;

import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;

/**
 * Deregisters from a UAF DeregistrationRequest message.
 */
public interface Deregisterer {

    void deregister(String request, IUafDeregistrationCallback callback);
}
