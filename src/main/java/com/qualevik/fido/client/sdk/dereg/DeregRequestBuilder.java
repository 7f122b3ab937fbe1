/*
 * Callers collect DeregisterAuthenticator entries with addRequest or addAuthenticator, then pass
 * the list to one of the buildRequest overloads. The overloads differ only in where the header's
 * version and appID come from. Both end in toJson, which sets the operation and serialises the
 * request.
 */
package com.qualevik.fido.client.sdk.dereg;

import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.Version;
import com.google.gson.Gson;

import java.util.List;

/**
 * Builds a UAF DeregistrationRequest message (a JSON array of one request) from keys to remove.
 */
public class DeregRequestBuilder {

    public static void addRequest(List<DeregisterAuthenticator> authenticators, String aaid, String keyId) {
        authenticators.add(new DeregisterAuthenticator(aaid, keyId));
    }

    /**
     * Same as addRequest under another name; both append to the caller's list.
     */
    public static void addAuthenticator(List<DeregisterAuthenticator> authenticators, String aaid, String keyId) {
        addRequest(authenticators, aaid, keyId);
    }

    /**
     * A request for the appID in the SDK's most preferred UAF version.
     */
    public static String buildRequest(List<DeregisterAuthenticator> authenticators, String appId) {
        OperationHeader header = new OperationHeader();
        Version[] versions = SdkState.getInstance().getSupportedVersions();
        // Falls back to version 1.0 when SdkState reports no versions, so the header always has
        // one.
        header.upv = versions != null && versions.length > 0 ? versions[0] : new Version(1, 0);
        header.appID = appId;
        return toJson(header, authenticators);
    }

    /**
     * A request with the version and appID of the message that asked for it.
     */
    public static String buildRequest(List<DeregisterAuthenticator> authenticators, UafProtocolMessageBase message) {
        // The header copies only upv and appID; op is set later in toJson.
        OperationHeader header = new OperationHeader();
        header.upv = message.header.upv;
        header.appID = message.header.appID;
        return toJson(header, authenticators);
    }

    private static String toJson(OperationHeader header, List<DeregisterAuthenticator> authenticators) {
        // Set here so both builders produce a Dereg header whatever else they filled in.
        header.op = Operation.Dereg;
        DeregistrationRequest request = new DeregistrationRequest();
        request.header = header;
        request.authenticators = authenticators.toArray(new DeregisterAuthenticator[authenticators.size()]);
        // Serialised as an array with one element, as UAF messages are, using Gson's default
        // settings.
        return new Gson().toJson(new DeregistrationRequest[] { request });
    }
}
