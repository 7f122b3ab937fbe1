/*
 * End of an authentication: the response message on success, otherwise an Error.
 */
package com.qualevik.fido.client.sdk.core;

public interface IExternalUafAuthenticationCallback {

    /**
     * @param response the UAF AuthenticationResponse message for the server.
     */
    void onUafAuthenticationComplete(String response);

    void onUafAuthenticationFailed(Error error);
}
