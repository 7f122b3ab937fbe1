/*
 * Adds the registration fields to OperationState. The copy constructor lets one state be
 * duplicated field by field.
 */
package com.qualevik.fido.client.sdk.authMan;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.reg.RegistrationItem;

/**
 * State of one registration: the options and the callbacks of the app beside the state every
 * operation has (requests, facet ID, final challenge as requestId, groups);
 * with the paged UI there is one per authenticator set, each with its own sessionIndex.
 */
public class RegistrationOptions extends OperationState<RegistrationItem, RegistrationRequest> {

    /**
     * Also the authenticator chooser and the server data handler of the app.
     */
    public RegistrationCallbackProxy callback;
    public boolean exCallback;
    public Bundle options;
    /**
     * Set once an external client supplied the final challenge instead of the SDK.
     */
    public boolean finalChallengeFromClient;
    /**
     * Not copied by the copy constructor, so a copy starts at 0 until it is given its own index.
     */
    public int sessionIndex;

    public RegistrationOptions() {
    }

    /**
     * Copies references, so the copy shares the same callback and options Bundle. A change made to
     * either Bundle or callback through one state is seen by the other.
     */
    public RegistrationOptions(RegistrationOptions source) {
        super(source);
        this.callback = source.callback;
        this.exCallback = source.exCallback;
        this.options = source.options;
        this.finalChallengeFromClient = source.finalChallengeFromClient;
    }
}
