/*
 * Extension processor for "reenrol". An assertion matches when its AAID is in the session's
 * allowedAaids, which ReenrolExtensionHandler fills after a successful server-driven reenroll.
 * Storing a key increments and persists its reenrol counter.
 */
package com.qualevik.fido.client.sdk.state;

import com.qualevik.fido.client.sdk.authMan.AuthenticationSession;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.log.Logger;

public class ReenrolState extends ExtensionProcessor {
    @Override
    public void storeKey(KeyRecord keyRecord) {
        keyRecord.setReenrolCounter(keyRecord.getReenrolCounter() + 1);
        SdkState.getInstance().getDatabase().updateKey(keyRecord);
        Logger.debug("Reenrol counter updated.");
    }

    @Override
    public boolean matchesAssertion(String normalizedAaid, AuthenticationSession session) {
        return session.allowedAaids.contains(normalizedAaid);
    }

    @Override
    public String getExtensionName() {
        return "reenrol";
    }
}
