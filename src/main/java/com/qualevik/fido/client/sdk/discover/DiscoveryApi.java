/*
 * Offers the same discovery in two forms: asynchronous through a callback, or blocking, with the
 * result returned and failures thrown as UafProcessingException.
 */
package com.qualevik.fido.client.sdk.discover;

import com.qualevik.fido.client.sdk.core.IUafDiscoverCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.DiscoveryData;

/**
 * Reports the available authenticators.
 */
public interface DiscoveryApi {

    void discover(IUafDiscoverCallback callback);

    DiscoveryData discover() throws UafProcessingException;
}
