/*
 * Static helpers that build UafRequest objects. One makes a DISCOVER request that carries only its
 * type. The others make UAF_OPERATION requests whose message is the UAFMessage serialized to JSON
 * with Gson.
 */
package com.qualevik.fido.client.sdk.uaf.client;

import com.qualevik.fido.client.sdk.model.UAFMessage;
import com.google.gson.Gson;

/**
 * Builds the requests to a FIDO UAF client.
 */
public class UafRequestFactory {

    /**
     * The DISCOVER request.
     */
    public static UafRequest createDefaultRequest() {
        return new UafRequest("DISCOVER");
    }

    /**
     * A UAF_OPERATION request carrying the UAF message as UAFMessage JSON.
     */
    public static UafRequest createMessageRequest(UAFMessage uafMessage, String origin, String channelBindings) {
        UafRequest request = new UafRequest("UAF_OPERATION");
        // Gson writes a null uafMessage as the text "null", so the message extra is still present.
        request.message = new Gson().toJson(uafMessage);
        request.origin = origin;
        request.channelBindings = channelBindings;
        return request;
    }

    public static UafRequest createVersionedMessageRequest(UAFMessage uafMessage, Short version, String channelBindings) {
        // The versioned form passes a null origin, which keeps the origin extra out of the intent,
        // and it adds the version extra instead.
        UafRequest request = createMessageRequest(uafMessage, null, channelBindings);
        request.version = version;
        return request;
    }
}
