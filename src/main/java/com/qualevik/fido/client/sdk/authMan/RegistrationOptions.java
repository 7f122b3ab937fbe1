package com.qualevik.fido.client.sdk.authMan;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.reg.RegistrationItem;

/**
 * State of one registration: the requests, the chosen one, the final challenge and the callbacks;
 * with the paged UI there is one per authenticator set, each with its own sessionIndex.
 */
public class RegistrationOptions extends OperationState<RegistrationItem, RegistrationRequest> {

    /**
     * Also the authenticator chooser and the server data handler of the app.
     */
    public RegistrationCallbackProxy callback;
    public boolean exCallback;
    public Bundle options;
    public String appId;
    public String finalChallenge;
    /**
     * Set once an external client supplied the final challenge instead of the SDK.
     */
    public boolean finalChallengeFromClient;
    public int sessionIndex;

    public RegistrationOptions() {
    }

    public RegistrationOptions(RegistrationOptions source) {
        super(source);
        this.callback = source.callback;
        this.exCallback = source.exCallback;
        this.options = source.options;
        this.appId = source.appId;
        this.finalChallenge = source.finalChallenge;
        this.finalChallengeFromClient = source.finalChallengeFromClient;
    }

    /**
     * The appID and the final challenge, as an authenticator's registration UI is given them.
     */
    public String[] getRequestContext() {
        return new String[] { appId, finalChallenge };
    }

    public OperationHeader getHeader() {
        return currentMessage().header;
    }
}
