/*
 * The app replies through the callback with the server's answer and its code.
 */
package com.qualevik.fido.client.sdk.core;

/**
 * Hands data that the SDK must send to the server to the app, which answers through the callback.
 */
public interface IServerDataAuthenticate {

    void onServerData(String serverData, IServerDataAuthenticateCallback callback);
}
