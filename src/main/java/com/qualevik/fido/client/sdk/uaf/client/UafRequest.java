/*
 * Builds the Android intent sent to a FIDO UAF client: callers fill the public fields, then
 * toIntent copies them into extras. Only UAFIntentType is always present; any other field becomes
 * an extra only when it is non-null, so an unset field is absent from the intent rather than
 * stored as null.
 */
package com.qualevik.fido.client.sdk.uaf.client;

import android.content.Intent;

/**
 * A request intent to a FIDO UAF client, with the extras of the FIDO UAF Android intent API.
 */
public class UafRequest {

    /**
     * Both the action and the MIME type are set on the intent, so a receiving client has to match
     * both.
     */
    public static final String ACTION = "org.fidoalliance.intent.FIDO_OPERATION";
    public static final String TYPE = "application/fido.uaf_client+json";

    public String uafIntentType;
    public String message;
    public String origin;
    public String channelBindings;
    public Short version;

    public UafRequest(String uafIntentType) {
        this.uafIntentType = uafIntentType;
    }

    public Intent toIntent() {
        Intent intent = new Intent(ACTION);
        intent.setType(TYPE);
        intent.putExtra("UAFIntentType", uafIntentType);
        if (message != null) {
            intent.putExtra("message", message);
        }
        if (origin != null) {
            intent.putExtra("origin", origin);
        }
        if (channelBindings != null) {
            intent.putExtra("channelBindings", channelBindings);
        }
        if (version != null) {
            // Unboxed so the extra is stored as a primitive short; for example, version 1 is read
            // back with getShortExtra.
            intent.putExtra("version", version.shortValue());
        }
        return intent;
    }
}
