/*
 * Builds a Bundle describing the lock state of each embedded authenticator that holds a key for
 * the session's account. processRequest first checks a settings switch and maps each AAID to the
 * account's newest key record. It then walks the embedded authenticators, translates their lock
 * state into LockState and writes string entries through putStatus. Authenticators without a key
 * for the account are left out, so an account with no keys yields an empty Bundle.
 */
package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AdosAuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticationSession;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry2;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorHost;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;

import java.util.HashMap;
import java.util.Map;

public class AuthenticatorStatusProvider implements StatusBundleProvider {

    /**
     * Values written as the state entry, named by toString, for example TEMP_BLOCK.
     */
    public enum LockState {
        AVAIL, TEMP_BLOCK, PERM_BLOCK
    }

    @Override
    public Bundle processRequest(AuthenticationSession session) {

        // Returns null rather than an empty Bundle when the setting is off.
        if (!isStatusEnabled()) return null;

        Bundle bundle = new Bundle();

        Map<String, KeyRecord> keyMap = buildKeyMap(session);

        AuthenticatorEntry2[] authenticators = AuthenticatorRegistry.getInstance().getAuthenticatorsByType(AuthenticatorHost.AuthenticatorOrigin.Embedded);

        if (authenticators!=null) {
            for (AuthenticatorEntry2 entry : authenticators) {
                // Every embedded entry is cast to AdosAuthenticatorEntry; any other type throws
                // ClassCastException out of processRequest.
                AdosAuthenticatorEntry authenticator = (AdosAuthenticatorEntry) entry.getAuthenticator();

                if (keyMap.containsKey(authenticator.getAuthenticator().getAaid())) {
                    LockState lockState;
                    // An unrecognised lock state aborts the whole request rather than skipping
                    // that authenticator.
                    switch (authenticator.getAdosAuthenticator().getLockState()) {
                        case UNLOCKED:
                            lockState = LockState.AVAIL;
                            break;
                        case PERMANENT:
                            lockState = LockState.PERM_BLOCK;
                            break;
                        case TEMPORARY:
                            lockState = LockState.TEMP_BLOCK;
                            break;
                        default: {
                            String error = "Unknown authenticator lock state: " + authenticator.getAdosAuthenticator().getLockState();
                            Logger.error(error);
                            throw new RuntimeException(error);
                        }
                    }
                    putStatus(lockState, authenticator, keyMap.get(authenticator.getAuthenticator().getAaid()), bundle);
                }
            }
        }

        return bundle;


    }


    public boolean isStatusEnabled() {
        // A missing setting defaults to "true"; Boolean.parseBoolean accepts only a
        // case-insensitive "true", so any other stored value disables status reporting.
        return Boolean.parseBoolean(ExtensionSettings.getSettings().getStringOrDefault("com.qualevik.sdk.authenticatorStatus.enabled", "true"));
    }

    public void putStatus(LockState state, AdosAuthenticatorEntry authenticator, KeyRecord keyRecord, Bundle bundle){
        // Keys look like "com.qualevik.status.<aaid>.<keyId>.state". lockedUntil is written only for
        // TEMP_BLOCK, and all values are decimal strings.
        String base = "com.qualevik.status." + authenticator.getAuthenticator().getAaid() + "." + keyRecord.getKeyId() + ".";
        bundle.putString(base + "state", state.toString());
        if (state == LockState.TEMP_BLOCK){
            // With AAID A and key K in TEMP_BLOCK this adds com.qualevik.status.A.K.lockedUntil
            // beside com.qualevik.status.A.K.state.
            bundle.putString(base + "lockedUntil", new Long(authenticator.getAdosAuthenticator().isLockedUntil()).toString());
        }
        bundle.putString(base + "unlockCounter", new Integer(keyRecord.getUnlockCounter()).toString());
        bundle.putString(base + "reenrolCounter", new Integer(keyRecord.getReenrolCounter()).toString());

    }

    /**
     * The account's records come grouped by AAID, newest first, so the first record of each AAID,
     * its newest key, is stored.
     */
    private Map<String, KeyRecord> buildKeyMap(AuthenticationSession session) {
        KeyRecord[] recordsForAccount = SdkState.getInstance().getDatabase(). findByAppIdAndUsername(session.facetId, session.username);
        String current = null;
        Map<String,KeyRecord> keyMap = new HashMap<String, KeyRecord>();
        for (KeyRecord record : recordsForAccount) {
            // Only a change from the previous AAID is detected: records [A1, A2, B1] give {A: A1,
            // B: B1}, and an AAID reappearing after another group would overwrite its entry.
            if (! record.getAaid().equals(current)){
                current = record.getAaid();
                keyMap.put(current, record);
            }
        }
        return keyMap;

    }

}
