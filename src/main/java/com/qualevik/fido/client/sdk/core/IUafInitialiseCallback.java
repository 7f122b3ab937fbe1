/*
 * Result of initialisation: success with no data, or a failure code and message.
 */
package com.qualevik.fido.client.sdk.core;

public interface IUafInitialiseCallback {

    void onUafInitialiseComplete();

    void onUafInitialiseFailed(int code, String message);
}
