/*
 * Builds and reads the Android intents exchanged with a FIDO UAF client, and picks the protocol
 * version to use. Request intents wrap a protocol message in a UAFMessage and go through
 * UafRequestFactory. Operation intents are tagged through UafClientRegistry, and
 * getUafClientResponse checks the returned intent against the same operation before it reads any
 * error code or payload. Strict UPV comes from extension settings, and version selection combines
 * SDK state with the server's discovery data.
 */
package com.qualevik.fido.client.sdk.uaf.client;

import android.content.Intent;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.model.UAFMessage;
import com.qualevik.fido.client.sdk.model.Version;
import com.google.gson.Gson;

public class UafClientConfig {

    /**
     * Only Registration, Authentication and Deregistration produce an intent; Discover and any
     * other value throw.
     */
    public static Intent buildOperationIntent(ClientOperation clientOperation, String protocolMessage) {
        switch (clientOperation) {
            case Registration:
            case Authentication:
            case Deregistration:
                Intent intent = createUafMessageRequest(protocolMessage).toIntent();
                // Tags the intent with its operation so that the check in getUafClientResponse can
                // match the client's reply to this request.
                UafClientRegistry.setOperation(intent, clientOperation);
                return intent;
            case Discover:
            default:
                throw new RuntimeException("Invalid FIDO operation type specified: "+ clientOperation.toString());
        }
    }

    public static Intent buildIntentForVersion(String message, int version, String sdkApplicationInfo) {
        return createUafMessageRequestWithVersion(message, version, sdkApplicationInfo).toIntent();
    }

    /**
     * @return the boolean value for the com.qualevik.sdk.fido.strictUPV extension setting, which defaults to false.
     */
    public static boolean isStrictUpvEnabled() {
        // Boolean.parseBoolean returns true only for "true" in any letter case, so a value such as
        // "yes" or "1" leaves the setting off.
        return Boolean.parseBoolean(ExtensionSettings.getSettings().getStringOrDefault("com.qualevik.sdk.fido.strictUPV", "false"));
    }

    public static UafRequest getRequestHandler() {
        return UafRequestFactory.createDefaultRequest();
    }

    public static Intent createDefaultIntent() {
        return getRequestHandler().toIntent();
    }

    /**
     * The UAF_OPERATION_COMPLETION_STATUS intent that tells a client the server's result.
     */
    public static Intent createNotifyIntent(String message, short responseCode, String origin) {
        UafRequest request = new UafRequest("UAF_OPERATION_COMPLETION_STATUS");
        // The server's message is sent as the JSON of a UAFMessage, not as a bare string, and the
        // response code is added afterwards as a short extra.
        request.message = new Gson().toJson(new UAFMessage(message, null));
        request.origin = origin;
        Intent intent = request.toIntent();
        intent.putExtra("responseCode", responseCode);
        return intent;
    }

    public static String getUafClientResponse(ClientOperation clientOperation, Intent data)
            throws UafProcessingException {
        Logger.debug("getUafClientResponse called.");
        // The operation check runs before the error code is read, so a reply for the wrong
        // operation fails here even when it carries no error.
        UafClientRegistry.checkOperation(data, clientOperation);

        // When the extra is missing, the value is -1, which is then compared with NO_ERROR's code
        // like any other value.
        short errorCode = data.getShortExtra("errorCode", (short) -1);
        if (errorCode != Error.NO_ERROR.getCode()) {
            Error error;
            try {
                // A code that ClientErrorCode cannot map raises IllegalArgumentException and is
                // reported as UNEXPECTED_ERROR, so the caller always receives an Error.
                error = ClientErrorCode.fromCode(errorCode).getError();
            } catch (IllegalArgumentException e) {
                error = Error.UNEXPECTED_ERROR;
            }
            throw new UafProcessingException(error);
        }

        String uafIntentType = data.getStringExtra("UAFIntentType");
        if (uafIntentType == null) {
            throw new RuntimeException("UAF client response intent is missing the UAFIntentType extra.");
        }

        String uafClientMessage = null;
        // The result depends on the intent type: an operation result yields the protocol message
        // taken from the JSON UAFMessage, or null if there is no message; a policy check yields
        // null; discovery yields the raw discoveryData string; any other type throws.
        switch (uafIntentType) {
            case "UAF_OPERATION_RESULT":
                String uafMessage = data.getStringExtra("message");
                if (uafMessage != null) {
                    Gson gson = new Gson();
                    UAFMessage uaf = gson.fromJson(uafMessage, UAFMessage.class);
                    uafClientMessage = uaf.getUafProtocolMessage();
                }
                break;
            case "CHECK_POLICY_RESULT":
                //
                // No FIDO message is returned for a check policy operation
                //
                break;
            case "DISCOVER_RESULT":
                uafClientMessage = data.getStringExtra("discoveryData");
                break;
            default:
                throw new RuntimeException("Unrecognised UAF client response intent type: " + uafIntentType);
        }

        return uafClientMessage;
    }

    /**
     * Turns an UNEXPECTED_ERROR reported by either of the two client components named below into
     * USER_CANCELLED. Any other code or component passes through without an exception.
     */
    public static void checkSamsungFingerCancel(Intent intent) throws UafProcessingException {
        Logger.debug("checkSamsungFingerCancel called.");
        final short errorCode = intent.getShortExtra("errorCode", (short) -1);

        String componentName =
                intent.getStringExtra("componentName");

        // Special case, check for Samsung cancelling
        final String samsungComponentName_OS_39 = "ComponentInfo{com.sec.android.fido.uaf.client/com.sec.android.fido.uaf.client.OxygenActivity}";
        final String samsungComponentName_OS_41 = "ComponentInfo{com.samsung.android.authfw/com.samsung.android.authfw.client.OxygenActivity}";
        if (errorCode == Error.UNEXPECTED_ERROR.getCode() &&
                componentName != null &&
                (componentName.equals(samsungComponentName_OS_39) || componentName.equals(samsungComponentName_OS_41))) {
            throw new UafProcessingException(Error.USER_CANCELLED);
        }
    }

    public static UafRequest createUafMessageRequest(String protocolMessage) {

        UAFMessage uafMessage = new UAFMessage(protocolMessage, null);
        // Every field of this application-info JSON is null, so a request built here carries no
        // server endpoint or TLS binding data.
        String sdkApplicationInfo =
                "{\"serverEndPoint\":null,\"tlsServerCertificate\":null,\"tlsUnique\":null,\"cid_pubkey\":null}";
        return UafRequestFactory.createMessageRequest(uafMessage, (String) null, sdkApplicationInfo);
    }

    public static UafRequest createUafMessageRequestWithVersion(String protocolMessage, int version,
                                                         String sdkApplicationInfo) {

        UAFMessage uafMessage = new UAFMessage(protocolMessage, null);
        // The int is narrowed to a short, so values outside the short range wrap; for example,
        // 65537 becomes 1.
        return UafRequestFactory.createVersionedMessageRequest(uafMessage, Short.valueOf((short) version),
                sdkApplicationInfo);
    }

    /**
     * Returns the highest server version that does not exceed the first entry of the SDK's
     * supported versions. Example: with SDK first entry 1.1 and server versions 1.0, 1.2 and 1.1,
     * the result is 1.1. If no server version qualifies, the result is null, and an empty SDK
     * array throws at the index.
     */
    public static Version selectHighestSupportedVersion(final DiscoveryData discoveryData) {

        // Select highest supported UAF protocol version supported by both SDK and server
        final Version[] sdkSupportedVersions = SdkState.getInstance().getSupportedVersions();
        Version version = sdkSupportedVersions[0];
        final Version[] serverProtocolVersions = discoveryData.getSupportedUAFVersions();

        Version selectedVersion = null;
        for (Version serverProtocolVersion : serverProtocolVersions) {

            // compareTo(...) < 1 keeps server versions equal to or below the SDK version.
            if (serverProtocolVersion.compareTo(version) < 1) {

                if (selectedVersion == null ||
                        (selectedVersion != null && serverProtocolVersion.compareTo(selectedVersion) > 0)) {
                    selectedVersion = serverProtocolVersion;
                }
            }
        }

        return selectedVersion;
    }
}
