package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AdosAuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticationSession;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorHost.AuthenticatorOrigin;
import com.qualevik.fido.client.sdk.authMan.OperationState;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionProvider;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;

// Handles the reenrol extensions of a server request.
public class ReenrolExtensionHandler implements ExtensionProvider {
    public ExtensionRegistry extensionStore;

    public ReenrolExtensionHandler() {
        super();
        extensionStore = ExtensionSettings.getSettings();
    }

    @Override
    public Bundle buildResponse(OperationState operationState) {
        // This is never reassigned, so the method always returns null. The handler's effect is on
        // the session and the authenticators.
        Bundle result = null;

        // look up all extension values matching specified name
        String prefixedExtensionName = "^" + "com.qualevik".replace(".", "\\.") + "\\..*\\..*\\.reenrol";
        Bundle extensionBundle = extensionStore.getBundleForNamespace(prefixedExtensionName);

        // Keys look like "com.qualevik.<aaid>.<keyId>.reenrol", so a split on dots must give exactly
        // five parts. An AAID or key ID containing a dot is rejected as a protocol error. Keys
        // handled before a failing one stay processed.
        for (String key : extensionBundle.keySet()) {
            String[] sections = key.split("\\.");
            if(sections.length != 5) {
                Logger.error("Invalid reenrol extension ID: " + key);

                throw new UafProcessingException(
                        Error.PROTOCOL_ERROR);
            }

            // Precondition: operationState must be an AuthenticationSession, or the cast throws.
            processReenrolRequest(sections[2], sections[3], extensionBundle.getString(key),
                    (AuthenticationSession) operationState);
        }

        return result;
    }

    /**
     * Reenrols one embedded authenticator with the server-supplied random. An unknown,
     * non-embedded or keyless target throws. In Standard choice UI, an AAID outside session.groups
     * is skipped silently.
     */
    private void processReenrolRequest(String aaid, String keyId, String random,
            AuthenticationSession session) {
        Logger.debug("Process reenrol request. AAID: " + aaid + ", Key ID: " + keyId + ", Random: "
                + random);

        AuthenticatorOrigin type = AuthenticatorRegistry.getInstance().getType(aaid);

        // Don't continue if the type is not yet known:
        if (type == null ) {
            Logger.error("Authenticator corresponding to server reenrol extension not found. AAID: " +
                    aaid + ". Key ID: " + keyId);

            throw new UafProcessingException(
                    Error.UNEXPECTED_ERROR);
        }

        // Reject reenrol request for ADoS or non-embedded authenticators.
        if (type != AuthenticatorOrigin.Embedded) {
            Logger.error("Authenticator corresponding to server reenrol extension must be a non-ADoS " +
                    "embedded authenticator. AAID: " + aaid + ". Key ID: " + keyId);

            throw new UafProcessingException(
                    Error.UNEXPECTED_ERROR);
        }

        // In standard mode, only authenticators that can be used for the current operation are allowed.
        if (SdkState.getInstance().getAuthenticatorChoiceUI() ==
                IFidoSdk.AuthenticatorChoiceUI.Standard) {

            // Check if this authenticator is allowed for this operation:
            boolean found = false;

            // With no groups, found stays false and the request is ignored without error.
            if (session.groups != null) {
                for (AuthenticatorGroup group : session.groups) {
                    for (String authId : group.getAaidArray()) {
                        if (authId.equals(aaid)) {
                            found = true;
                        }
                    }
                }
            }

            // Ignore the reenrol request if the authenticator is not allowed:
            if (!found) {
                return;
            }
        }

        // Find key for the specified authenticator:
        KeyRecord keyRecord = SdkState.getInstance().getDatabase().findByAaidAndKeyId(aaid, keyId);

        // The lookup only checks that the key exists; the record is not modified here.
        if (keyRecord == null) {
            Logger.error("Key corresponding to server reenrol extension not found. AAID: " +
                    aaid + ". Key ID: " + keyId);

            throw new UafProcessingException(
                    Error.UNEXPECTED_ERROR);
        }

        // The cast relies on the Embedded check above.
        AdosAuthenticatorEntry authenticator =
                (AdosAuthenticatorEntry) AuthenticatorRegistry.getInstance().getBinding(aaid);
        boolean reenroled = false;

        try {
            reenroled = authenticator.getAdosAuthenticator().reenroll(random);
        }
        catch (Exception e) {
            Logger.error("Failed to reenrol authenticator with AAID: " + aaid + ".");
            Logger.error(Logger.getStackTrace(e));

            throw new UafProcessingException(
                    Error.UNEXPECTED_ERROR);
        }

        // Check reenrol succeeded:
        if (!reenroled)   {
            // A false result from reenroll is treated as a duplicate. The AAID is then not added
            // to allowedAaids, so ReenrolState will not match it.
            Logger.debug("Duplicate reenrol request made for : " + aaid + ". Reenrol request ignored.");

            return;
        }

        // Record the reenrolled authenticator in the session.
        session.allowedAaids.add(aaid);

        Logger.debug("Reenrol request succeeded.");
    }
}
