package com.qualevik.fido.client.sdk.core;

/**
 * Single-shot authentication request built on an {@link OfflineAuthenticationRequest}.
 */
public class SingleShotAuthenticationRequest extends SingleShotRequest<OfflineAuthenticationRequest> {

    /**
     * The wrapped request is stored as given and not checked for null, so a null here only fails
     * later, when toString or addExtension dereferences it.
     */
    public SingleShotAuthenticationRequest(OfflineAuthenticationRequest offlineAuthenticationRequest) {
        setOfflineRequest(offlineAuthenticationRequest);
    }

    /**
     * Create a new Authentication Request object from a JSON Authentication Request String received from the server
     *
     * @param json a FIDO Server JSON Authentication Request String received from the FIDO server
     * @return SingleShotAuthenticationRequest instance
     */
    public static SingleShotAuthenticationRequest createFromServerRequest(String json) {
        // Parsing is left entirely to OfflineAuthenticationRequest; unlike the login factories
        // below, nothing here wraps its exceptions.
        return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(json));
    }

    /* Factory methods to create  with no username - @begin */

    /**
     * Create a new single-shot authentication request
     * with the given parameters and no username (login only)
     *
     * @param facetID the facetID
     * @param aaid    the AAID of the Authenticator to be used
     * @return SingleShotAuthenticationRequest instance
     */
    public static SingleShotAuthenticationRequest createLoginWithAuthenticator(String facetID, String aaid) {

        // Any exception from the offline constructor, checked or not, comes back as a
        // RuntimeException that keeps the original as its cause and appends its message.
        try {
            return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(facetID, aaid));

        } catch (Exception e) {
            throw new RuntimeException("Failed to create single-shot login with authenticator: " + e.getMessage(), e);
        }
    }

    /**
     * Create a new single-shot authentication request
     * with the given parameters and no username (login only)
     *
     * @param facetID the facetID
     * @param aaids   an array of AAIDs of the Authenticators to be used
     * @return SingleShotAuthenticationRequest instance
     */
    public static SingleShotAuthenticationRequest createLoginWithAuthenticators(String facetID, String[] aaids) {

        // Failures are wrapped in a RuntimeException the same way as the single-AAID variant, so
        // callers need no checked-exception handling.
        try {
            return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(facetID, aaids));

        } catch (Exception e) {
            throw new RuntimeException("Failed to create single-shot login with authenticators: " + e.getMessage(), e);
        }
    }

    /**
     * Create a new single-shot authentication request
     * with the given parameters and no username (login only)
     *
     * @param facetID the facetID
     * @return SingleShotAuthenticationRequest instance
     */
    public static SingleShotAuthenticationRequest createLoginWithOpenPolicy(String facetID) {

        try {
            // An empty AAID array, not null, is what selects the open policy; the same constructor
            // with real AAIDs restricts the authenticators.
            return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(facetID, new String[0]));

        } catch (Exception e) {
            throw new RuntimeException("Failed to create single-shot login with open policy: " + e.getMessage(), e);
        }
    }
    /* Factory methods to create  with no username - @end */

    /* Factory methods to create  with username for a single user - @begin */

    /**
     * Create a new single-shot authentication request
     * with the given parameters for a single user
     *
     * @param facetID  the facetID
     * @param username the username of a registered user (required for user authentication)
     * @param aaid     the AAID of the Authenticator to be used
     * @return SingleShotAuthenticationRequest instance
     */
    public static SingleShotAuthenticationRequest createUserAuthWithAuthenticator(String facetID, String username, String aaid) throws Exception {

        // Unlike the login factories, the user-auth factories let checked exceptions from the
        // offline constructor propagate unwrapped, hence the throws clause.
        return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(facetID, username, aaid));
    }

    /**
     * Create a new single-shot authentication request
     * with the given parameters for a single user
     *
     * @param facetID  the facetID
     * @param username the username of a registered user (required for user authentication)
     * @param aaids    an array of AAIDs of the Authenticators to be used
     * @return SingleShotAuthenticationRequest instance
     */
    public static SingleShotAuthenticationRequest createUserAuthWithAuthenticators(String facetID, String username, String[] aaids) throws Exception {

        return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(facetID, username, aaids));
    }

    /**
     * Create a new single-shot authentication request
     * with the given parameters for a single user using all of that user's registered
     * authenticators in the policy
     *
     * @param facetID  the facetID
     * @param username the username of a registered user (required for user authentication)
     * @return SingleShotAuthenticationRequest instance
     */
    public static SingleShotAuthenticationRequest createUserAuthWithAllRegisteredAuthenticators(String facetID, String username) throws Exception {

        // An empty AAID array stands for "all of this user's registered authenticators", mirroring
        // the open-policy login factory.
        return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(facetID, username, new String[0]));
    }
    /* Factory methods to create  with username for a single user - @end */
}
