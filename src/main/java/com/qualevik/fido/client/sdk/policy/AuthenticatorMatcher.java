/*
 * Policy matching contract. evaluate turns the available authenticators and a policy into
 * PolicyMatches, filterByUafVersion narrows those matches, and the markRegistered methods wrap
 * authenticators as AuthenticatorReg with their registered state.
 */
package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;

/**
 * Matches the available authenticators against a UAF policy and marks those the user has
 * registered.
 */
public interface AuthenticatorMatcher {

    /**
     * Takes an authenticator filter and an extension bundle beside the app id, and signals failure
     * by throwing UafProcessingException rather than through its result.
     */
    PolicyMatches evaluate(Authenticator[] availableAuthenticators, Policy policy, String appId,
                           IFidoSdk.AuthenticatorFilter authenticatorFilter, Bundle extensions) throws UafProcessingException;

    /**
     * Keeps the matches whose authenticators support the UAF version of the message.
     */
    PolicyMatches filterByUafVersion(PolicyMatches policyMatches, UafProtocolMessageBase msg);

    /**
     * The flat variant, which takes no app id or user name.
     */
    AuthenticatorReg[] markRegistered(Authenticator[] authenticators);

    AuthenticatorReg[][] markRegisteredForApp(Authenticator[][] authenticators, String appId, String userName);
}
