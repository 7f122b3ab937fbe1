/*
 * Methods take the policy, user name and app id as strings. checkForRegistrations answers through
 * a callback, the getters return flat or grouped AuthenticatorReg arrays directly, and the boolean
 * checks each look at a single aaid.
 */
package com.qualevik.fido.client.sdk.policy;

import com.qualevik.fido.client.sdk.core.IUafCheckForRegistrationsCallback;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;

/**
 * Answers which authenticators match a policy and which of them the user has registered.
 */
public interface PolicyManager {

    void checkForRegistrations(String policy, String username, String appId, IUafCheckForRegistrationsCallback callback);

    AuthenticatorReg[] getMatchingAuthenticatorList(String policy, String username, String appId);

    AuthenticatorReg[][] getMatchingAuthenticators(String policy, String username, String appId);

    boolean isRegistered(String aaid, String username, String appId);

    boolean isSdkAuthenticator(String aaid);
}
