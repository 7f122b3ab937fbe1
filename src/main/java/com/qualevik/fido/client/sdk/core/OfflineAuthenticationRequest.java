package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.tlv.TlvException;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

/**
 * Class to represent an OfflineRequest based on an Authentication Request.
 */
public class OfflineAuthenticationRequest extends OfflineRequest<AuthenticationRequest> {

    /**
     * Create an OfflineAuthenticationRequest from an existing UAF authentication request message
     * @param message the UAF request message
     */
    public OfflineAuthenticationRequest(final String message) {
        // False selects the Auth operation when the message is validated.
        super(message, false);
    }

    /**
     * Binds each accepted set to a key. Only the first criteria and its first AAID are looked up,
     * and keyIDs is overwritten with the first matching record's key ID. The method throws if any
     * set has no registration.
     */
    private void applyRegistrationKeys(AuthenticationRequest offlineAuthenticationRequest,
                                       final String username)
        throws Exception {

        for (MatchCriteria[] criteria : offlineAuthenticationRequest.policy.accepted) {
            String appIDToUse;

            // A null or empty header appID falls back to the app's facet ID for the lookup, but
            // the error text still shows the header value.
            if (
                    ((offlineAuthenticationRequest.header.appID != null) &&
                            (offlineAuthenticationRequest.header.appID).length() != 0)) {

                appIDToUse = offlineAuthenticationRequest.header.appID;
            }
            else {
                appIDToUse = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
            }

            KeyRecord[] keyRecords =
                    SdkState.getInstance().getDatabase().findByAaidAppIdUsername(
                            criteria[0].aaid[0], appIDToUse, username);

            if (keyRecords == null || keyRecords.length == 0) {
                throw new TlvException(
                        new StringBuilder("No registration found for AAID: ")
                                .append(criteria[0].aaid[0]).append(", appID: ")
                                .append(offlineAuthenticationRequest.header.appID)
                                .append(" and username: ")
                                .append(username).toString());
            }

            criteria[0].keyIDs = new String[1];
            criteria[0].keyIDs[0] = keyRecords[0].getKeyId();
        }
    }

    /**
     * Create an OfflineAuthenticator object for one authenticator for any user
     * @param appID
     * @param aaid
     * @throws Exception if the operation fails
     */
    public OfflineAuthenticationRequest(final String appID,
                                        final String[] aaids) throws Exception {
        // A null username means no registration keys are bound, so any user can match.
        this(appID, null, aaids);
    }

    /**
     * Create an OfflineAuthenticator object for one authenticator for any user
     * @param appID
     * @param aaid
     * @throws Exception if the operation fails
     */
    public OfflineAuthenticationRequest(final String appID,
                                        final String aaid) throws Exception {
        this(appID, null, new String[]{aaid});
    }

    /**
     * Create an OfflineAuthenticator object for one authenticator for a specific user
     * @param appID
     * @param username
     * @param aaid
     * @throws Exception if the operation fails
     */
    public OfflineAuthenticationRequest(final String appID,
                                        final String username,
                                        final String aaid) throws Exception {
        this(appID, username, new String[]{aaid});
    }

    /**
     * Create an OfflineAuthenticator object for one or more authenticators for a specific user
     * @param appID
     * @param username
     * @param aaids
     * @throws Exception if the operation fails
     */
    public OfflineAuthenticationRequest(final String appID,
                                        final String username,
                                        final String[] aaids)
            throws Exception {

        super();

        // The policy is open when the first AAID is null, even if later entries are set.
        boolean isOpenPolicy = (aaids == null || aaids.length == 0 || aaids[0] == null);

        AuthenticationRequest[] offlineRequestMessage = {new AuthenticationRequest()};
        offlineRequestMessage[0].header = getOperationHeader(false, appID);

        // An open policy with a username throws TlvException when that user has no registrations.
        offlineRequestMessage[0].policy =
            isOpenPolicy ? getOpenPolicy(appID, username) : getPolicy(aaids);

        // The policy must already exist here because this step fills keyIDs into it. An empty
        // username skips this step but still reaches the registration lookup in getOpenPolicy.
        if (username != null && username.length() > 0) {
            applyRegistrationKeys(offlineRequestMessage[0], username);
        }

        setRequest(offlineRequestMessage);
    }
}
