/*
 * Removes one registered key. For embedded or ADoS authenticators it first deregisters the key
 * with the authenticator, then deletes its database record by AAID and keyId. Other origins skip
 * the authenticator step. Any failure is logged and rethrown to the caller.
 */
package com.qualevik.fido.client.sdk.dereg;

import com.qualevik.fido.client.sdk.authMan.AdosAuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorHost;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

/**
 * Deletes a registered key, first deregistering it from an embedded or ADoS authenticator,
 * then removing its record from the database.
 */

public class KeyDeleter {

    public static void deleteKey(String aaid, String keyId, String facetId, DeletionPolicy policy) throws Exception {
        Logger.debug("Attempt to delete key with AAID: " + aaid + " and keyID: " + keyId);
        try {
            AuthenticatorHost.AuthenticatorOrigin origin = AuthenticatorRegistry.getInstance().getType(aaid);
            // Only these two origins are deregistered locally; for any other origin only the
            // database record is removed.
            if (origin == AuthenticatorHost.AuthenticatorOrigin.Embedded || origin == AuthenticatorHost.AuthenticatorOrigin.ADoS) {
                AdosAuthenticatorEntry entry =  (AdosAuthenticatorEntry) AuthenticatorRegistry.getInstance().getBinding(aaid);
                //Decode the key ID.
                String publicKeyTokenStr = UafMessageUtils.uafDecodeKeyId(keyId);
                Logger.debug("Deregister with internal authenticator. Authenticator keyId: " + publicKeyTokenStr);
                boolean deleteEnrollmentData = false;
                // Enrollment data is deleted only under COULD_DELETE, and only when the extension
                // setting parses as true. The setting defaults to "true" when unset, and any other
                // text, for example "yes", gives false.
                if (policy == DeletionPolicy.COULD_DELETE) {
                    final String deleteData = ExtensionSettings.getSettings().getStringOrDefault("com.qualevik.sdk.deleteEnrollmentData", "true");
                    Logger.debug("Delete enrolment data extension value: " + deleteData);
                    deleteEnrollmentData = Boolean.parseBoolean(deleteData);
                }
                //Deregister the key with the authenticator.
                entry.getAdosAuthenticator().deregister(publicKeyTokenStr, facetId, deleteEnrollmentData);
            }

            // Reached only if the authenticator deregistration returned normally. If that throws,
            // the database record stays.
            SdkState.getInstance().getDatabase().deleteKey(aaid, keyId);
        } catch (Exception e) {
            Logger.error("Failed to delete key with AAID: " + aaid + " and keyID: " + keyId);
            Logger.error(Logger.getStackTrace(e));
            // Rethrown after logging, so the caller sees the original exception.
            throw e;
        }
    }
}
