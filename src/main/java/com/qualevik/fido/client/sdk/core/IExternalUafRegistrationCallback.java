/*
 * End of a registration: the response message on success, otherwise an Error.
 */
package com.qualevik.fido.client.sdk.core;

public interface IExternalUafRegistrationCallback {

    /**
     * @param response the UAF RegistrationResponse message for the server.
     */
    void onUafRegistrationComplete(String response);

    void onUafRegistrationFailed(Error error);
}
