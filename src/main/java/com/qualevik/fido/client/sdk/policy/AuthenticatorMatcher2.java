/*
 * Per-rule contract: initialize receives a Bundle once, and matches is then asked about each pair
 * of authenticator and criteria.
 */
package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

/**
 * One rule of policy matching: does an authenticator satisfy one field of the match criteria.
 */
public interface AuthenticatorMatcher2 {

    /**
     * Called once per evaluation, before matches, with the appId of the request.
     */
    void initialize(Bundle bundle);

    /**
     * Returns whether the authenticator meets this rule; a thrown UafProcessingException reports
     * an error rather than a non-match.
     */
    boolean matches(Authenticator authenticator, MatchCriteria criteria, Bundle extensions) throws UafProcessingException;
}
