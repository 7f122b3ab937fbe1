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
import com.qualevik.sdk.authenticator.Authenticator;

// Handles the unlock or forceUnlock extensions of a server request.
public class UnlockExtensionHandler implements ExtensionProvider {
    public ExtensionRegistry extensionStore;
    /**
     * Must stay in step with forceUnlock; setForceUnlock sets both.
     */
    public String extensionSuffix;
    public boolean forceUnlock;

    public UnlockExtensionHandler() {
        super();
        extensionSuffix = "unlock";
        forceUnlock = false;
        extensionStore = ExtensionSettings.getSettings();
    }

    /**
     * Selects which extension keys buildResponse searches for: "unlock" or "forceUnlock".
     */
    public void setForceUnlock(boolean forceUnlock) {
        this.forceUnlock = forceUnlock;

        if(forceUnlock) {
            extensionSuffix = "forceUnlock";
        }
        else {
            extensionSuffix = "unlock";
        }
    }

    @Override
    public Bundle buildResponse(OperationState operationState) {
        // This is never reassigned, so the method always returns null. The effect is on the
        // session, the authenticators and the key counters.
        Bundle result = null;

        // look up all extension values matching specified name
        String prefixedExtensionName = "com.qualevik";
        prefixedExtensionName = "^" + prefixedExtensionName.replace(".", "\\.") +
                "\\..*\\..*\\." + extensionSuffix;

        Bundle extensionBundle = extensionStore.getBundleForNamespace(prefixedExtensionName);

        // Keys look like "com.qualevik.<aaid>.<keyId>.<suffix>", so a split on dots must give exactly
        // five parts. An AAID or key ID containing a dot is a protocol error, and keys already
        // handled stay processed.
        for (String key : extensionBundle.keySet()) {
            String[] sections = key.split("\\.");
            if(sections.length != 5) {
                Logger.error("Invalid unlock extension ID: " + key);

                throw new UafProcessingException(
                        Error.PROTOCOL_ERROR);
            }

            // Precondition: operationState must be an AuthenticationSession, or the cast throws.
            processUnlockRequest(sections[2], sections[3], extensionBundle.getString(key),
                    (AuthenticationSession) operationState);
        }

        return result;
    }

    /**
     * A plain unlock acts only on a locked authenticator and increments the key's unlock counter.
     * A force unlock skips the lock-state test and adds the AAID to excludedAaids instead.
     */
    private void processUnlockRequest(String aaid, String keyId, String random,
            AuthenticationSession session) {

        Logger.debug("Process unlock request. AAID: " + aaid + ", Key ID: " + keyId + ", Random: "
                + random + ", Force unlock: " + forceUnlock);

        AuthenticatorOrigin type = AuthenticatorRegistry.getInstance().getType(aaid);

        // Don't continue if the type is not yet known:
        if (type == null ) {
            Logger.error("Authenticator corresponding to server unlock extension not found. AAID: " +
                    aaid + ". Key ID: " + keyId);

            throw new UafProcessingException(
                    Error.UNEXPECTED_ERROR);
        }

        // Reject unlock request for ADoS or non-embedded authenticators.
        if (type != AuthenticatorOrigin.Embedded) {
            Logger.error("Authenticator corresponding to server unlock extension must be a non-ADoS " +
                    "embedded authenticator. AAID: " + aaid + ". Key ID: " + keyId);

            throw new UafProcessingException(
                    Error.UNEXPECTED_ERROR);
        }

        // For a force unlock in standard mode, only authenticators that can be used for the
        // current operation are allowed.
        if(forceUnlock && (SdkState.getInstance().getAuthenticatorChoiceUI() ==
                IFidoSdk.AuthenticatorChoiceUI.Standard)) {

            // Check if this authenticator is allowed for this operation:
            boolean found = false;

            // For a plain unlock, or outside Standard mode, any embedded authenticator is
            // accepted. With no groups, a force unlock is skipped silently.
            if (session.groups != null) {
                for (AuthenticatorGroup group : session.groups) {
                    for (String authId : group.getAaidArray()) {
                        if (authId.equals(aaid)) {
                            found = true;
                        }
                    }
                }
            }

            // Ignore the unlock request if the authenticator is not allowed:
            if (!found) {
                return;
            }
        }

        // The cast relies on the Embedded check above.
        AdosAuthenticatorEntry authenticator =
                (AdosAuthenticatorEntry) AuthenticatorRegistry.getInstance().getBinding(aaid);

        // For a non-force unlock request, if the authenticator is already unlocked then return:
        if(!forceUnlock && authenticator.getAdosAuthenticator().
                getLockState() == Authenticator.Lock.UNLOCKED) {

            // This return comes before the key lookup. A plain unlock on an already unlocked
            // authenticator therefore ends quietly even when the key is missing.
            Logger.debug("Authenticator with AAID: " + aaid + " is not locked. Unlock request ignored.");

            return;
        }

        // Find key for the specified authenticator:
        KeyRecord keyRecord = SdkState.getInstance().getDatabase().findByAaidAndKeyId(aaid, keyId);

        if (keyRecord == null) {
            Logger.error("Key corresponding to server unlock extension not found. AAID: " +
                    aaid + ". Key ID: " + keyId);

            throw new UafProcessingException(
                    Error.UNEXPECTED_ERROR);
        }

        boolean unlocked = false;

        try {
            unlocked = authenticator.getAdosAuthenticator().unlock(random);
        }
        catch (Exception e) {
            Logger.error("Failed to unlock authenticator with AAID: " + aaid + ".");
            Logger.error(Logger.getStackTrace(e));

            throw new UafProcessingException(
                    Error.UNEXPECTED_ERROR);
        }

        // Check unlock succeeded:
        if (!unlocked)   {
            // A false result leaves both the counter and excludedAaids unchanged.
            Logger.debug("Duplicate unlock request made for : " + aaid + ". Unlock request ignored.");

            return;
        }

        // Update unlock counter for non-force unlock request:
        if (!forceUnlock) {
            // A force unlock does not touch the counter here. ForceUnlockState matches on the
            // excludedAaids entry added below, and its storeKey increments the counter.
            keyRecord.setUnlockCounter(keyRecord.getUnlockCounter() + 1);
            SdkState.getInstance().getDatabase().updateKey(keyRecord);

            Logger.debug("Unlock counter updated.");
        }
        else {
            // Record the force unlocked authenticator in the session.
            session.excludedAaids.add(aaid);
        }

        Logger.debug("Unlock request succeeded.");
    }
}
