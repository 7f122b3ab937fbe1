/*
 * Result of a policy check: success with no data, or a failure code and message.
 */
package com.qualevik.fido.client.sdk.core;

public interface IUafCheckPolicyCallback {

    /**
     * The policy of the request can be satisfied by an available authenticator.
     */
    void onUafCheckPolicyComplete();

    void onUafCheckPolicyFailed(int code, String message);
}
