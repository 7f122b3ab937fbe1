/*
 * Applies a server-supplied extension to the assertions an authentication produced. processRequest
 * finds settings keys under the extension's namespace, splits each into an AAID and key ID and
 * calls postProcess for each. postProcess looks for a pending assertion from that key and, on a
 * match, hands the stored key record to the subclass. Subclasses provide the extension name, the
 * matchesAssertion gate and what storeKey does with the record.
 */
package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.auth.AuthenticationResult;
import com.qualevik.fido.client.sdk.authMan.AuthenticationSession;
import com.qualevik.fido.client.sdk.authMan.GroupedItems;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.tlv.TlvDocument;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvReader;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.io.IOException;
import java.util.Map;

public abstract class ExtensionProcessor implements StatusBundleProvider {

    /**
     * Settings source searched for extension keys, captured once at construction.
     */
    public ExtensionRegistry extensionStore;

    public ExtensionProcessor() {
        extensionStore = ExtensionSettings.getSettings();
    }

    @Override
    public Bundle processRequest(AuthenticationSession session) {

        // Matches "com.qualevik.<x>.<y>.<name>". The extension name is appended unescaped, so a dot in
        // it matches any character.
        final String pattern = "^" + "com.qualevik".replace(".", "\\.") + "\\..*\\..*\\.";
        // For an extension named x the expression is ^com\.qualevik\..*\..*\.x; the .* parts can
        // span dots, so keys with extra segments still match here and are rejected by the length
        // check below.
        String extensionSearchKey = pattern + getExtensionName();
        Bundle results = this.extensionStore.getBundleForNamespace(extensionSearchKey);

        // Keys are handled in turn; one malformed key throws before later keys are processed,
        // though earlier ones may already have been stored.
        for (String key : results.keySet()) {
            // e.g. com.qualevik.<aaid>.<keyId>.<extension name>
            String[] attrs = key.split("\\.");

            // "com.qualevik.A.K.ext" splits into [com, daon, A, K, ext], giving the AAID at index 2
            // and the key ID at index 3. A dot inside either field changes the count and fails
            // with PROTOCOL_ERROR.
            if (attrs.length != 5) {
                String error = "Invalid " + getExtensionName() + " extension ID: " + key;
                Logger.error(error);
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }

            postProcess(attrs[2], attrs[3], session);
        }

        // Always returns null; the work is done through storeKey.
        return null;
    }

    public void postProcess(String aaid, String keyId, AuthenticationSession session) {
        Logger.debug("Post process " + getExtensionName() + " request. AAID: " + aaid + ", Key ID: " + keyId);
        // The subclass can skip this key for the current session before any assertion is decoded.
        if (!matchesAssertion(aaid, session)) {
            return;
        }

        byte[] rawAssertion = null;
        TlvParser tlvParser = new TlvParser();
        TlvDocument assertion = null;
        boolean found = false;

        // Loop across all groups of results
        for (GroupedItems<AuthenticationResult> group : session.pendingGroups) {
            // Loop across each set of assertions
            for (AuthenticationResult result : group.getItems()) {
                // De-serialize the TLV assertion data
                rawAssertion = UafMessageUtils.decodeBase64URL(result.assertion.assertion);
                // Each assertion is base64url-decoded and parsed as TLV; an IOException is
                // rethrown unchecked and aborts the request.
                TlvReader tlv = new TlvReader(rawAssertion);
                try {
                    assertion = tlvParser.parse(tlv, false);
                } catch (IOException ex) {
                    throw new RuntimeException("Unexpected error parsing assertion.", ex);
                }

                // AAID bytes become a String in the platform default charset, and the raw key ID
                // is re-encoded with uafEncodeKeyId, so both compare with the strings taken from
                // the settings key.
                String aaidInResult = new String(assertion.getTags().get(TlvTag.TAG_AAID.value).tagValue);
                String keyIdInResult = UafMessageUtils.uafEncodeKeyId(assertion.getTags().get(TlvTag.TAG_KEYID.value).tagValue);

                if (aaidInResult.equals(aaid) && keyIdInResult.equals(keyId)) {
                    found = true;
                    // First match wins; the check after the inner loop stops the group loop too.
                    break;
                }
            }
            if (found) {
                break;
            }
        }

        // No matching assertion means nothing is stored and no error is raised; a match with no
        // stored key record fails with UNEXPECTED_ERROR.
        if (found) {
            KeyRecord keyRecord = SdkState.getInstance().getDatabase().findByAaidAndKeyId(aaid, keyId);
            if (keyRecord != null) {
                storeKey(keyRecord);
            } else {
                Logger.error("Key corresponding to server " + getExtensionName() + " extension not found. AAID: " + aaid + ". Key ID: " + keyId);
                throw new UafProcessingException(Error.UNEXPECTED_ERROR);
            }
        }
    }

    public abstract String getExtensionName();
    public abstract void storeKey(KeyRecord keyRecord);
    public abstract boolean matchesAssertion(String aaid, AuthenticationSession session);
}
