package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.RegistrationRequest;

/**
 * Class to generate an Offline RegistrationRequest
 */
public class OfflineRegistrationRequest extends OfflineRequest<RegistrationRequest> {

    /**
     * Create an OfflineRegistrationRequest from an existing UAF registration request message
     * @param message the UAF request message
     */
    public OfflineRegistrationRequest(final String message) {
        // True selects the Reg operation when the message is validated.
        super(message, true);
    }

    /**
     * Create an OfflineRegistrationRequest object for one authenticator for a specific user
     * @param appID
     * @param username
     * @param aaid
     */
    public OfflineRegistrationRequest(final String appID,
                                      final String username,
                                      final String aaid) {

        this(appID, username, new String[]{aaid});
    }

    /**
     * Create an OfflineRegistrationRequest object for one or more authenticators for a specific user
     * @param appID
     * @param username
     * @param aaids
     */
    public OfflineRegistrationRequest(final String appID,
                                      final String username,
                                      final String[] aaids) {

        super();

        // The same rule applies as for authentication: a null first AAID means an open policy.
        boolean isOpenPolicy = (aaids == null || aaids.length == 0 || aaids[0] == null);

        // Null is rejected but an empty username is accepted.
        if (username == null) {
            throw new IllegalArgumentException("username is null.");
        }

        RegistrationRequest[] offlineRequestMessage = {new RegistrationRequest()};
        offlineRequestMessage[0].header = getOperationHeader(true, appID);
        offlineRequestMessage[0].username = username;

        try {
            // Passes null as the username, so the open policy is always the generic one and no
            // database lookup runs. Checked exceptions are rethrown unchecked.
            offlineRequestMessage[0].policy = isOpenPolicy ? getOpenPolicy(appID, null) : getPolicy(aaids);
        }
        catch (Exception e) {
            throw new RuntimeException("Error generating policy " + e.getMessage(), e);
        }

        setRequest(offlineRequestMessage);
    }
}
