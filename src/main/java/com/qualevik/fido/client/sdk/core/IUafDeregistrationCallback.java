/*
 * Result of a deregistration: success with no data, or a failure code and message.
 */
package com.qualevik.fido.client.sdk.core;

public interface IUafDeregistrationCallback {

    void onUafDeregistrationComplete();

    void onUafDeregistrationFailed(int code, String message);
}
