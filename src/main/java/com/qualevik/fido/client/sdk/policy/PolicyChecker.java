/*
 * Takes the raw UAF request string and a filter, and answers through IUafCheckPolicyCallback
 * instead of returning a value.
 */
package com.qualevik.fido.client.sdk.policy;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafCheckPolicyCallback;

/**
 * Checks whether the policy of a UAF request can be satisfied.
 */
public interface PolicyChecker {

    void checkPolicy(String uafRequest, IFidoSdk.AuthenticatorFilter filter, IUafCheckPolicyCallback callback);
}
