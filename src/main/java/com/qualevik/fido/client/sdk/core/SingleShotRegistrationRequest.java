package com.qualevik.fido.client.sdk.core;

/**
 * Single-shot registration request built on an {@link OfflineRegistrationRequest}.
 */
public class SingleShotRegistrationRequest extends SingleShotRequest<OfflineRegistrationRequest> {

    /**
     * The wrapped request is stored without a null check; toString and addExtension dereference it
     * later.
     */
    public SingleShotRegistrationRequest(OfflineRegistrationRequest offlineRegistrationRequest) {

        setOfflineRequest(offlineRegistrationRequest);
    }

    /**
     * Create a new Registration Request object from a JSON Registration Request String received from the server
     *
     * @param json a FIDO Server JSON Registration Request String received from the FIDO server
     * @return SingleShotRegistrationRequest instance
     */
    public static SingleShotRegistrationRequest createFromServerRequest(String json) {
        // All parsing and validation of the server JSON happens in OfflineRegistrationRequest.
        return new SingleShotRegistrationRequest(new OfflineRegistrationRequest(json));
    }

    /* Factory methods to create a request for a single authenticator - @begin */

    /**
     * Create a new Registration Request for a specific username and authenticator.
     *
     * @param facetID  the facetID
     * @param username the username of the Registration (required for user registration)
     * @param aaid     the AAID of the Authenticator to be used
     * @return SingleShotRegistrationRequest instance
     */
    public static SingleShotRegistrationRequest createWithAuthenticator(String facetID, String username, String aaid) {
        // Any exception from the offline constructor propagates unchanged; registration factories
        // do not wrap errors.
        return new SingleShotRegistrationRequest(new OfflineRegistrationRequest(facetID, username, aaid));
    }
    /* Factory methods to create a request for a single authenticator - @end */

    /* Factory methods to create a request for multiple authenticators - @begin */

    /**
     * Create a new Registration Request for a specific username and array of authenticators.
     *
     * @param facetID  the facetID
     * @param username the username of the Registration (required for user registration)
     * @param aaids    an array of AAIDs of the Authenticators to be used
     * @return SingleShotRegistrationRequest instance
     */
    public static SingleShotRegistrationRequest createWithAuthenticators(String facetID, String username, String[] aaids) {
        return new SingleShotRegistrationRequest(new OfflineRegistrationRequest(facetID, username, aaids));
    }
    /* Factory methods to create a request for multiple authenticators - @end */

    /* Factory methods to create a request to accept an open policy - @begin */

    /**
     * Create a new Registration Request for a specific username using an open policy.
     *
     * @param facetID  the facetID
     * @param username the username of the Registration (required for user registration)
     * @return SingleShotRegistrationRequest instance
     */
    public static SingleShotRegistrationRequest createWithOpenPolicy(String facetID, String username) {
        // An empty AAID array, not null, signals an open policy, matching the authentication
        // factories.
        return new SingleShotRegistrationRequest(new OfflineRegistrationRequest(facetID, username, new String[0]));
    }
    /* Factory methods to create a request to accept an open policy - @end */
}
