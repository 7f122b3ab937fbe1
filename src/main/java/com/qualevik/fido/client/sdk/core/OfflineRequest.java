package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.UafRequestWithPolicy;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.tlv.TlvException;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to represent a base Offline Request
 * @param <T>
 */
public abstract class OfflineRequest<T extends UafRequestWithPolicy> {

    /**
     * Created lazily in getGson and then reused.
     */
    public Gson gson;

    public List<Extension> extensions;

    public T[] requests;

    public OfflineRequest() {

    }

    /**
     * Groups key IDs by AAID, keeping the order in which records arrive. For example, records
     * (A,k1), (B,k2), (A,k3) give A=[k1,k3] and B=[k2].
     */
    private void addKeyToMap(KeyRecord keyRecord,
                             Map<String, List<String>> keys) {

        List<String> keyIDs = keys.get(keyRecord.getAaid());

        if (keyIDs == null) {
            keyIDs = new ArrayList<>();
            keys.put(keyRecord.getAaid(), keyIDs);
        }

        keyIDs.add(keyRecord.getKeyId());
    }

    /**
     * Creates the request from an existing UAF request message. The message must contain exactly
     * one request; its challenge is cleared.
     * @param message               the UAF request message
     * @param isRegistrationRequest whether or not this is a registration request
     */
    public OfflineRequest(final String message, boolean isRegistrationRequest) {

        Operation       operation = isRegistrationRequest ? Operation.Reg : Operation.Auth;
        UafProtocolMessageBase[] messages =
            UafMessageUtils.validateUafMessage(
                    message, UafMessageUtils.OpDirection.Request, operation, true);

        // Only a single request can be wrapped. Zero or several requests raise PROTOCOL_ERROR.
        if (messages.length != 1) {
            Logger.error("Invalid number of UAF messages in the request.");
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }

        // Unchecked cast that relies on the validation for the given operation returning request
        // objects of the matching type.
        requests = (T[])messages;
        // The challenge from the original message is dropped.
        requests[0].challenge = null;
    }

    /**
     * Add extension to the request
     *
     * @param id   extension id
     * @param data extension data
     * @return OfflineRequest
     */
    public OfflineRequest addExtension(final String id,
                                       final String data) {
        return addExtension(id, data, false);
    }

    /**
     * Add extension to the request
     *
     * @param id        extension id
     * @param data      extension data
     * @param failIfUnknown If true, fail if unknown
     * @return OfflineRequest
     */
    public OfflineRequest addExtension(final String id,
                                       final String data,
                                       final boolean failIfUnknown) {

        if (id == null) {
            throw new IllegalArgumentException("id is null.");
        }

        if (data == null) {
            throw new IllegalArgumentException("data is null.");
        }

        // Created on the first added extension, so it stays null when no extensions exist and
        // toString then leaves the header's exts untouched.
        if (extensions == null) {
            extensions = new ArrayList<>();
        }

        Extension extension = new Extension();
        extension.id = id;
        extension.data = data;
        extension.fail_if_unknown = failIfUnknown;

        extensions.add(extension);

        return this;
    }

    /**
     * Get an open policy. This is a policy which has no AAIDs. If a username is specified the
     * AAIDs are derived from the username registrations.
     *
     * @param appID    the app id
     * @param username the username or null
     * @return {@link Policy}
     * @throws Exception if the operation fails
     */
    public Policy getOpenPolicy(final String appID,
                                final String username)
            throws Exception {

        Policy policy = new Policy();

        if (username == null) {
            // With no username, the policy is one criteria set with no AAID. It accepts TLV
            // assertions, algorithms 1 to 9 and a userVerification mask of 1023.
            policy.accepted = (new MatchCriteria[1][]);
            policy.accepted[0] = (new MatchCriteria[1]);
            policy.accepted[0][0] = new MatchCriteria();
            policy.accepted[0][0].assertionSchemes = new String[]{"UAFV1TLV"};

            policy.accepted[0][0].authenticationAlgorithms =
                    new Integer[]{1,2,3,4,5,6,7,8,9};

            policy.accepted[0][0].userVerification = 1023L;
        }
        else {
            String appIDToUse;

            if (appID == null || appID.length() == 0) {
                appIDToUse = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
            }
            else {
                appIDToUse = appID;
            }

            KeyRecord[] keyRecords =
                    SdkState.getInstance().getDatabase().findByAppIdAndUsername(appIDToUse, username);

            if (keyRecords != null && keyRecords.length != 0) {
                Map<String, List<String>> keys = new HashMap<>();

                for (KeyRecord keyRecord : keyRecords) {
                    addKeyToMap(keyRecord, keys);
                }

                // The order of the resulting sets follows HashMap iteration, which is unspecified,
                // so it can differ from the record order.
                policy.accepted = new MatchCriteria[keys.size()][];

                int policyIndex = 0;
                for (final Map.Entry<String, List<String>> entry : keys.entrySet()) {

                    policy.accepted[policyIndex] = new MatchCriteria[1];
                    policy.accepted[policyIndex][0] = new MatchCriteria();

                    policy.accepted[policyIndex][0].aaid = new String[1];
                    policy.accepted[policyIndex][0].aaid[0] = entry.getKey();

                    policy.accepted[policyIndex][0].keyIDs =
                            entry.getValue().toArray(new String[entry.getValue().size()]);
                    ++policyIndex;
                }
            }
            else {
                // An open policy for a named user needs at least one registration.
                throw new TlvException(
                        new StringBuilder("No registrations found for user: ")
                                .append(username).toString());
            }
        }

        return policy;
    }

    /**
     * Get the operation header for the specified inputs
     *
     * @param isReg Is for registration
     * @param appID the app id
     * @return OperationHeader
     */
    public OperationHeader getOperationHeader(final boolean isReg,
                                              final String appID) {

        OperationHeader offlineOperationHeader = new OperationHeader();
        offlineOperationHeader.op = isReg ? Operation.Reg : Operation.Auth;
        offlineOperationHeader.upv = new Version(1, 0);
        offlineOperationHeader.appID = appID;

        return offlineOperationHeader;
    }

    /**
     * Get the policy with the matching AAIDs
     *
     * @param aaids the aaids
     * @return Policy
     */
    public Policy getPolicy(final String[] aaids) {

        Policy policy = new Policy();
        // A null aaids array throws NullPointerException here. Null entries are copied into the
        // criteria unchanged.
        MatchCriteria[][] criteria = new MatchCriteria[aaids.length][];
        policy.accepted = criteria;

        int i = 0;
        for (String aaid : aaids) {
            policy.accepted[i] = new MatchCriteria[1];
            policy.accepted[i][0] = new MatchCriteria();

            policy.accepted[i][0].aaid = new String[1];
            policy.accepted[i][0].aaid[0] = aaid;

            ++i;
        }

        return policy;
    }

    public void setRequest(T[] offlineRequestMessage) {
        this.requests = offlineRequestMessage;
    }

    /**
     * Convert the object to a json string
     *
     * @return json string
     */
    @Override
    public String toString() {

        // Called on every toString, replacing exts on the first request's header with the current
        // extensions. Any exts already present in a parsed message are overwritten.
        if (extensions != null) {
            requests[0].header.exts =
                    extensions.toArray(new Extension[extensions.size()]);
        }
        return getGson().toJson(requests);
    }

    private Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().disableHtmlEscaping().create();
        }

        return gson;
    }
}
