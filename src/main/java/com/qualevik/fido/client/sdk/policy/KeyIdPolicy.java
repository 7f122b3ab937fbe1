/*
 * Matcher that checks the key IDs named in the criteria against the key records stored for one app
 * ID. initialize must run first: it reads appId from the bundle, throws when it is absent, and
 * loads that app's records from the SDK database. matches then accepts an authenticator only when
 * one record has both its AAID and one of the requested key IDs.
 */
package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.AuthenticatorDatabase2;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class KeyIdPolicy implements AuthenticatorMatcher2 {

    private KeyRecord[] keyRecords;

	@Override
	public boolean matches(Authenticator authenticator,
			MatchCriteria criteria, Bundle bundle) {
        boolean includeFutureNativeAuthenticators = false;

        if (criteria.keyIDs == null) {
            return true;
        } else {
            if (null != bundle) {
                // The flag defaults to false, so a bundle without it gets the strict key-record
                // check.
                includeFutureNativeAuthenticators = bundle.getBoolean("AllowUnregisteredNativeAuthenticators", false);
                // If unregistered native authenticators are allowed, an authenticator
                // that the SDK does not support always matches.
                if (includeFutureNativeAuthenticators && !AuthenticatorRegistry.getInstance().isSupported(authenticator.getAaid())) {
                    return true;
                }
            }
            // Both the AAID and the key ID must match in the same record. A key ID stored under a
            // different AAID does not count.
            for (String keyId : criteria.keyIDs) {
                for (KeyRecord record : keyRecords) {
                    if (record.getAaid().equals(authenticator.getAaid()) && record.getKeyId().equals(keyId)) {
                        return true;
                    }
                }
            }
            return false;
        }
	}

	@Override
	public void initialize(Bundle bundle) {
        String appId = null;

        if (null != bundle) {
            appId = bundle.getString("appId", null);
        }

        if (null == appId) {
            throw new RuntimeException("appId parameter not supplied.");
        }

        // The records are loaded only here, and every later call to matches reuses the array this
        // lookup returned.
        keyRecords = SdkState.getInstance().getDatabase().findByAppId(appId);
	}

    public void onKeyRecordEvent(AuthenticatorDatabase2 database) {
    }
}
