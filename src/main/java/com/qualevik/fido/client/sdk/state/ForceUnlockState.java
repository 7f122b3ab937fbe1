/*
 * Extension processor for "forceUnlock". An assertion matches when its AAID is in the session's
 * excludedAaids, which UnlockExtensionHandler fills after a successful force unlock. Storing a key
 * increments and persists its unlock counter.
 */
package com.qualevik.fido.client.sdk.state;

import com.qualevik.fido.client.sdk.authMan.AuthenticationSession;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.log.Logger;

public class ForceUnlockState extends ExtensionProcessor {
    @Override
    public void storeKey(KeyRecord keyRecord) {
        keyRecord.setUnlockCounter(keyRecord.getUnlockCounter() + 1);
        SdkState.getInstance().getDatabase().updateKey(keyRecord);
        Logger.debug("Unlock counter updated.");
    }

    @Override
    public boolean matchesAssertion(String normalizedAaid, AuthenticationSession session) {
        return session.excludedAaids.contains(normalizedAaid);
    }

    @Override
    public String getExtensionName() {
        return "forceUnlock";
    }
}
