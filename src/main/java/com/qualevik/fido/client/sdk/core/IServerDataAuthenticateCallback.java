/*
 * Carries the server's reply to the data from onServerData back to the SDK, with the code as a
 * short.
 */
package com.qualevik.fido.client.sdk.core;

public interface IServerDataAuthenticateCallback {

    /**
     * @param response the server's answer to the data
     * @param responseCode the server's response code
     */
    void onServerAuthenticateComplete(String response, short responseCode);
}
