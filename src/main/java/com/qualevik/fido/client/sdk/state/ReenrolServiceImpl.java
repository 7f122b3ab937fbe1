/*
 * Performs client-initiated reenrolment of an embedded, non-ADOS authenticator for a given user
 * and app. reenrol first requires SdkState.isLocked() and resolves the AAID through
 * findAuthenticator. It then defaults an empty appId to the facet ID, takes the first matching
 * key, and hands an 11-character Base64 random to the authenticator's reenroll. Unlike the unlock
 * service, it makes no early exit based on the authenticator's current state.
 */
package com.qualevik.fido.client.sdk.state;

import android.util.Base64;

import com.qualevik.fido.client.sdk.authMan.AdosAuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorHost.AuthenticatorOrigin;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.crypto.CryptoUtils;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.authenticator.Authenticator;

public class ReenrolServiceImpl implements ReenrolService {
    public ReenrolServiceImpl() {
    }

    /**
     * Throws for an AAID with no registered type, returns null for non-embedded origins, and
     * otherwise casts the binding to AdosAuthenticatorEntry.
     */
    public Authenticator findAuthenticator(String aaid) {
        AuthenticatorOrigin type = AuthenticatorRegistry.getInstance().getType(aaid);

        // Don't continue if the type is not yet known:
        if (type == null ) {
            String msg = "An authenticator with AAID " + aaid + " was not found on " +
                    "this device.";

            throw new RuntimeException(msg);
        }

        // Non-embedded authenticators are not managed by the SDK:
        if(type != AuthenticatorOrigin.Embedded) {
            return null;
        }

        return((AdosAuthenticatorEntry) AuthenticatorRegistry.getInstance().getBinding(aaid)).getAdosAuthenticator();
    }

    @Override
    public void reenrol(String aaid, String userId, String appId) {
        Logger.debug("Process reenrol request. AAID: " + aaid + ", User: " +
                userId + ", appId: " + appId);

        // Ensure that the SDK has been initialised:
        if (!SdkState.getInstance().isLocked()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }

        Authenticator authenticator = findAuthenticator(aaid);

        if (authenticator == null) {
            String msg = "The authenticator with AAID " + aaid + " is not " +
                    "managed by the SDK and therefore does not support reenrol.";

            throw new RuntimeException(msg);
        }
        else if (authenticator.getType() == Authenticator.Type.ADOS) {
            String msg = "The authenticator with AAID " + aaid + " is an ADoS " +
                    "authenticator and therefore does not support reenrol.";

            throw new RuntimeException(msg);
        }

        // A null or empty appId is replaced by this app's facet ID, so the key lookup uses the
        // caller's own facet.
        if(appId == null || appId.length() == 0) {
            appId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());

            Logger.debug("appId is null. Set to facet ID: " + appId);
        }

        // An empty result is an UNEXPECTED_ERROR; with several matches, only keyRecords[0] is
        // counted.
        KeyRecord keyRecords [] = SdkState.getInstance().getDatabase().findByAaidAppIdUsername(aaid, appId, userId);

        if(keyRecords.length == 0) {
            Logger.error("Key corresponding to reenrol request not found. AAID: " +
                    aaid + ", User: " + userId + ", appId: " + appId);

            throw new UafProcessingException(
                    Error.UNEXPECTED_ERROR);
        }

        KeyRecord keyRecord = keyRecords[0];
        byte[] random = null;

        try {
            // A failure to draw random bytes is rethrown as a plain RuntimeException without the
            // original cause.
            random = CryptoUtils.randomBytes(8);
        } catch (Exception e) {
            String msg = "Failed to generate reenrol random.";

            throw new RuntimeException(msg);
        }

        String randomBase64 = Base64.encodeToString(random, Base64.NO_PADDING | Base64.NO_WRAP);
        boolean reenroled = false;

        try {
            // Any exception here is logged with its stack trace and becomes UNEXPECTED_ERROR.
            reenroled = authenticator.reenroll(randomBase64);
        }
        catch (Exception e) {
            Logger.error("Failed to reenrol authenticator with AAID: " + aaid + ".");
            Logger.error(Logger.getStackTrace(e));

            throw new UafProcessingException(
                    Error.UNEXPECTED_ERROR);
        }

        // Check reenrol succeeded:
        if (!reenroled)   {
            // A false result counts as a duplicate request and leaves the counter unchanged.
            Logger.debug("Duplicate reenrol request made for : " + aaid + ". Reenrol request ignored.");

            return;
        }

        // Update reenrol counter:
        keyRecord.setReenrolCounter(keyRecord.getReenrolCounter() + 1);
        // The counter is written back only after reenroll returned true.
        SdkState.getInstance().getDatabase().updateKey(keyRecord);

        Logger.debug("Reenrol succeeded.");
    }
}
