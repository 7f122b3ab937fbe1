/*
 * A notice from the location service that carries no data.
 */
package com.qualevik.fido.client.sdk.core;

public interface ILocationListener {

    /**
     * The location service delivers positions.
     */
    void onLocationServiceLive();
}
