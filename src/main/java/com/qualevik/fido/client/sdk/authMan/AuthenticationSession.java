/*
 * Holds the state of one authentication operation on top of the generic OperationState: AAID
 * filters, the transaction id, an attempt counter, the authenticator flow in use and the relay
 * that carries callbacks to the app. copyFrom and the copy constructor derive a session from
 * another one, and reset returns a session to its starting values.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.auth.AuthAccountManager;
import com.qualevik.fido.client.sdk.auth.AuthenticationResult;
import com.qualevik.fido.client.sdk.auth.AuthenticatorRepository;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;

import java.util.ArrayList;
import java.util.List;

public class AuthenticationSession extends OperationState<AuthenticationResult, AuthenticationRequest> {

    public List<String> allowedAaids = new ArrayList<>();
    public List<String> excludedAaids = new ArrayList<>();
    public String transactionId;
    public int attemptCount;
    public AuthenticatorRepository operation;
    public AuthenticationCallbackRelay callbackRelay;
    /**
     * The user whose keys sign, once chosen.
     */
    public String username;
    /**
     * Index of this session among the paged UI's sessions; reported back with its results.
     */
    public int handlerIndex;
    /**
     * Set once an external client supplied the final challenge instead of the SDK.
     */
    public boolean finalChallengeSet;

    public AuthenticationSession() {
    }

    /**
     * Appends rather than replaces the other session's AAIDs, so calling it twice lists each AAID
     * twice; callbackRelay is not taken over here.
     */
    public void copyFrom(AuthenticationSession other) {
        super.merge(other);
        this.allowedAaids.addAll(other.allowedAaids);
        this.excludedAaids.addAll(other.excludedAaids);
    }

    /**
     * Leaves callbackRelay, username, handlerIndex and finalChallengeSet untouched, and puts a new
     * AuthAccountManager in operation rather than null.
     */
    public void reset() {
        this.allowedAaids = new ArrayList<>();
        this.excludedAaids = new ArrayList<>();
        this.transactionId = null;
        this.attemptCount = 0;
        this.operation = new AuthAccountManager();
        this.finished = false;
        this.groups = null;
        this.groupIndex = 0;
        this.pendingGroups = null;
        this.registry = null;
    }

    /**
     * Shares the other session's relay object but copies the AAID lists into lists of its own, so
     * later edits to one session's lists don't show in the other.
     */
    public AuthenticationSession(final AuthenticationSession other) {
        super(other);
        this.callbackRelay = other.callbackRelay;
        this.allowedAaids.addAll(other.allowedAaids);
        this.excludedAaids.addAll(other.excludedAaids);
    }
}
