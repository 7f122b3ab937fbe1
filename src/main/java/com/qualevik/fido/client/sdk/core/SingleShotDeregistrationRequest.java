package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.tlv.TlvException;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-shot de-registration request. Its string form is the JSON of a UAF
 * message using the "Dereg" operation for the locally registered keys of an authenticator.
 */
public class SingleShotDeregistrationRequest {

    /**
     * The array always holds exactly one request; toString writes extensions into element 0 only
     * and serialises the whole array.
     */
    public DeregistrationRequest[] requests;
    public Gson gson;
    public List<Extension> extensions;

    /* Factory methods to create  with no username - @begin */

    /**
     * Create a new single-shot deregistration request
     * with the given parameters
     *
     * @param facetID  the optional facetID. Defaults to this App's facet ID
     * @param aaid    the AAID of the Authenticator to be used
     * @return SingleShotDeregistrationRequest instance
     */
    public static SingleShotDeregistrationRequest createWithAuthenticatorForAllAccounts(String facetID, String aaid) throws Exception {

        return new SingleShotDeregistrationRequest(facetID, aaid);
    }
    /* Factory methods to create  with no username - @end */

    /* Factory methods to create  with username for a single user - @begin */

    /**
     * Create a new single-shot deregistration request
     * with the given parameters for a single user
     *
     * @param facetID  the optional facetID. Defaults to this App's facet ID
     * @param username the username of a registered user (required for user deregistration)
     * @param aaid     the AAID of the Authenticator to be used
     * @return SingleShotDeregistrationRequest instance
     */
    public static SingleShotDeregistrationRequest createWithAuthenticatorForSingleAccount(String facetID, String username, String aaid) throws Exception {

        return new SingleShotDeregistrationRequest(facetID, username, aaid);
    }
    /* Factory methods to create  with username for a single user - @end */

    /**
     * create an instance of a de-register request
     *
     * @param facetID the FacetID
     * @param aaid    the aaid
     */
    public SingleShotDeregistrationRequest(String facetID, String aaid) throws Exception {

        // aaid is required because it is the key for the registration lookup; a missing facetID,
        // by contrast, is filled in below.
        if (aaid == null) {
            throw new IllegalArgumentException("aaid is null.");
        }

        String appID = facetID;
        if (appID == null || appID.length() == 0) {
            // A null or empty facetID falls back to this app's own facet ID, but only for the
            // database lookup.
            appID = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
        }

        requests = new DeregistrationRequest[1];
        requests[0] = new DeregistrationRequest();

        // The header receives the caller's facetID as passed, possibly null or empty, not the
        // resolved appID used for the lookup.
        requests[0].header = createHeader(facetID);
        // Throws TlvException when no local registration matches, so a request object is never
        // built with an empty authenticator list.
        requests[0].authenticators = findAuthenticators(appID, aaid);
    }

    public SingleShotDeregistrationRequest(String facetID, String username, String aaid) throws Exception {

        if (aaid == null) {
            throw new IllegalArgumentException("aaid is null.");
        }
        // Both aaid and username are required for a single-account deregistration; only facetID is
        // optional.
        if (username == null) {
            throw new IllegalArgumentException("username is null.");
        }

        String appID = facetID;
        if (appID == null || appID.length() == 0) {
            appID = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
        }

        requests = new DeregistrationRequest[1];
        requests[0] = new DeregistrationRequest();

        // As in the other constructor, the header's appID is the raw facetID, not the fallback
        // value.
        requests[0].header = createHeader(facetID);
        requests[0].authenticators = findAuthenticatorsForUser(appID, username, aaid);
    }

    /**
     * Add an Extensions object.
     *
     * @param id   the unique identifier of the extension.
     * @param data the data of the extension. Cannot be null.
     * @return this instance. Allows method chaining.
     * @throws IllegalArgumentException
     */
    public SingleShotDeregistrationRequest addExtension(String id, String data) {
        return addExtension(id, data, false);
    }

    /**
     * Add an Extensions object.
     *
     * @param id             the unique identifier of the extension.
     * @param data           the data of the extension. Cannot be null.
     * @param fail_if_unknown the directive that if the enclosing operation fails when the extension is not processed.
     * @return this instance. Allows method chaining.
     * @throws IllegalArgumentException
     */
    public SingleShotDeregistrationRequest addExtension(String id, String data, boolean fail_if_unknown) {

        if (id == null) {
            throw new IllegalArgumentException("id is null.");
        }
        if (data == null) {
            throw new IllegalArgumentException("data is null.");
        }
        // The list is created lazily, so extensions stays null when none are added and toString
        // then leaves header.exts untouched.
        if (extensions == null) {
            extensions = new ArrayList<>();
        }

        Extension ext = new Extension();
        ext.id = id;
        ext.data = data;
        ext.fail_if_unknown = fail_if_unknown;
        extensions.add(ext);

        return this;
    }

    private DeregisterAuthenticator[] findAuthenticatorsForUser(String facetID, String username,
                                                                String aaid) throws TlvException {

        KeyRecord[] records = SdkState.getInstance().getDatabase().findByAaidAppIdUsername(aaid, facetID, username);

        // A null result and an empty array are both treated as "nothing registered" and reported
        // the same way.
        if (records == null || records.length == 0) {
            throw new TlvException("No registrations found for AAID: " + aaid + ", appID: "
                    + facetID + " and username: " + username);
        }

        return toDeregisterAuthenticators(records);
    }

    private DeregisterAuthenticator[] findAuthenticators(String facetID, String aaid) throws TlvException {

        KeyRecord[] records = SdkState.getInstance().getDatabase().findByAaidAndAppId(aaid, facetID);

        if (records == null || records.length == 0) {
            throw new TlvException("No registrations found for AAID: " + aaid
                    + " and appID: " + facetID);
        }

        return toDeregisterAuthenticators(records);
    }

    private DeregisterAuthenticator[] toDeregisterAuthenticators(KeyRecord[] records) {

        List<DeregisterAuthenticator> authenticators = new ArrayList<>();

        for (KeyRecord record : records) {
            DeregisterAuthenticator authr = new DeregisterAuthenticator();
            authr.aaid = record.getAaid();
            authr.keyID = record.getKeyId();
            authenticators.add(authr);
        }

        // One entry per stored key record, in lookup order; duplicates from the database are kept,
        // not merged.
        return authenticators.toArray(new DeregisterAuthenticator[authenticators.size()]);
    }

    private OperationHeader createHeader(String facetID) {

        OperationHeader header = new OperationHeader();

        header.op = Operation.Dereg;
        // The protocol version is fixed at 1.0 for every request this class creates.
        header.upv = new Version(1, 0);
        header.appID = facetID;

        return header;
    }

    private Gson getGson() {

        if (gson == null) {
            // HTML escaping is disabled so characters such as '<', '>' and '=' in IDs or extension
            // data stay literal in the JSON.
            gson = new GsonBuilder().disableHtmlEscaping().create();
        }

        return gson;
    }

    @Override
    public String toString() {

        if (extensions != null) {

            // Extensions are copied into the header on every call, so extensions added after an
            // earlier toString still appear in the next output.
            requests[0].header.exts = extensions.toArray(new Extension[extensions.size()]);
        }

        return getGson().toJson(requests);
    }
}
