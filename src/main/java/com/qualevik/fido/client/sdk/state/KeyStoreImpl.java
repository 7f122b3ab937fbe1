/*
 * Reports the FIDO keys recorded for a facet, optionally for one user, and whether they still work
 * on the device. Each lookup falls back to the app's own facet ID when none is given. It reads key
 * records from the SDK database and converts them through toKey, which runs isKeyValid on every
 * record. Validity is tested by opening the record's key store and signing fixed data; for
 * fingerprint authenticators a fingerprint key alias is also resolved from stored preferences and
 * probed. Failures in these checks mark the key invalid rather than throwing.
 */
package com.qualevik.fido.client.sdk.state;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.AuthenticatorDatabase2;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.ui.UIHelper;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

/**
 * Implementation of the KeyStore2 interface
 */

public class KeyStoreImpl implements KeyStore2 {

	/**
	 * Implementation of getKeys.
	 * @param facetId app name to which applies
	 * @return collection of Key instances for a given facetId
	 */
	@Override
	public Keys getKeys(String facetId) {
		Keys keys;
		// A null or empty facet ID resolves to the calling app's facet ID; the other three methods
		// do the same.
		if (facetId == null || facetId.length() == 0){
			facetId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
		}
    	AuthenticatorDatabase2 authenticatorDb = SdkState.getInstance().getDatabase();
      keys = new Keys();
      KeyRecord[] recordsForAccount = authenticatorDb.findByAppId(facetId);
      // Each record triggers a trial signature through toKey, so the cost grows with the number of
      // stored keys.
      for (KeyRecord keyRecord : recordsForAccount)
    	keys.add(toKey(keyRecord));
  	return keys;
	}

	/**
	 * Implementation of the hasValidKeys method.
	 * @param facetId app name to which applies
	 * */
	@Override
	public boolean hasValidKeys(String facetId) {
		boolean hasValidKeys = false;
		if (facetId == null || facetId.length() == 0){
			facetId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
		}
		AuthenticatorDatabase2 authenticatorDb = SdkState.getInstance().getDatabase();
        KeyRecord[] recordsForAccount = authenticatorDb.findByAppId(facetId);
        // Only false when records exist and none passes isKeyValid; the loop stops at the first
        // valid key.
        if (recordsForAccount.length != 0){
            for (KeyRecord k : recordsForAccount) {
                if (isKeyValid(k)) {
                    hasValidKeys = true;
                    break;
                }
            }
        } else {
            /* No keys recorded, report true */
            hasValidKeys = true;
        }
		return hasValidKeys;
	}
 
	/**
	 * Implementation of getKeys(String, String) method.
	 * @param facetId app name to which applies
	 * @param username username to search on.
	 * @return collection of Key instances for a given facetId and username
	 */
	@Override
	public Keys getKeys(String facetId, String username) {
		Keys keys;
		if (facetId == null || facetId.length() == 0){
			facetId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
		}
    	AuthenticatorDatabase2 authenticatorDb = SdkState.getInstance().getDatabase();
      keys = new Keys();
      KeyRecord[] recordsForAccount = authenticatorDb.findByAaidAndUsername(facetId, username);
      for (KeyRecord keyRecord : recordsForAccount)
    	keys.add(toKey(keyRecord));
  	return keys;

	}
	
	@Override
	public boolean hasValidKeys(String facet, String username) {
		boolean hasValidKeys = false;
		if (facet == null || facet.length() == 0){
			facet = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
		}
        AuthenticatorDatabase2 authenticatorDb = SdkState.getInstance().getDatabase();
        // Same rule as the facet-only check, applied to the records found for this facet and
        // username.
        KeyRecord[] recordsForAccount = authenticatorDb.findByAppIdAndUsername(facet, username);
        if (recordsForAccount.length != 0){
            for (KeyRecord k : recordsForAccount) {
                if (isKeyValid(k)) {
                    hasValidKeys = true;
                    break;
                }
            }
        } else {
            /* No keys recorded, report true */
            hasValidKeys = true;
        }
		return hasValidKeys;
	}


	private Key toKey(KeyRecord keyRecord){
		// Validity is computed at conversion time, so a Key's valid flag reflects the key store
		// when the list was built.
		return new Key(keyRecord.getAaid(), keyRecord.getKeyId(), keyRecord.getCreatedDtm(), isKeyValid(keyRecord), keyRecord.getUsername());
	}

	
	/**
	 * A failed trial signature, a fingerprint alias that exists but cannot yield a signature, or
	 * any exception makes the key invalid; a fingerprint authenticator with no resolvable alias
	 * still counts as valid.
	 */
	private boolean isKeyValid(KeyRecord keyRecord) {
		boolean isKeyValid = true;
		
		try {
			// Try and open key store with specified keystore
			SecureKeyStore keyStore = openKeyStore(keyRecord.getKeyStoreType());
			String decodedKeyId = UafMessageUtils.uafDecodeKeyId(keyRecord.getKeyId());
			boolean canSign = canSign(keyStore, decodedKeyId);
			if (!canSign){
				return false;
			}
			// Check whether fingerprint key still exists
			if(Authenticator.Factor.FINGERPRINT == UIHelper.getFactor(AuthenticatorRegistry.getInstance().getAuthenticator(keyRecord.getAaid()))){
				String keyAlias = findFingerprintKeyAlias(keyStore);
				if (keyAlias != null){
					if (!hasSignature(keyStore, keyAlias)){
						return false;
					}
				}
			}
		} catch (Exception e) {
			isKeyValid = false;
		}
		
		return isKeyValid;
	}



    /**
     * Fixed input for the trial signature; only whether a non-null signature comes back matters,
     * not its value.
     */
    public static byte[] signingData = new byte[]{0,1,2,3,4,5,6,7};



    /**
     * Any exception from sign, or a null result, counts as unable to sign.
     */
    private boolean canSign(SecureKeyStore keyStore, String decodedKeyId){
		byte[] signature = null;
		try {
			signature = keyStore.sign(decodedKeyId, signingData);
		} catch (Exception e) {
			return false;
		}
		return signature != null;
	}

	/**
	 * Stored AuthKeyAlias is tried first, then the default alias. With no stored alias, the
	 * default alias is used if present, else the default alias with a suffix taken from
	 * AuthKeyVersion. The chosen alias is returned only if the store holds it, otherwise null.
	 */
	private String findFingerprintKeyAlias(SecureKeyStore keyStore) throws Exception{
		Logger.debug("Get fingerprint auth key alias");
		try{
			// Check shared prefs for SDK version
			String keyAlias = SharedPreference.getString(SdkState.getInstance().getContext(), "AuthKeyAlias");
			String daonAuthKeyAlias = "daon.fingerprint";
			
			if (keyAlias != null) {
				Logger.debug("AKA: " + keyAlias);
				if (keyStore.hasKey(keyAlias)) {
					Logger.debug(keyAlias + " returned. 2.4.1 mode");
					return keyAlias;
				}
				Logger.debug(keyAlias + " not found. 2.2 mode");
				keyAlias = daonAuthKeyAlias;
			} else {
				Logger.debug("No AKA");
				boolean found = false;
				// A failure while probing the default alias counts as not found, so resolution
				// moves on to the suffixed alias.
				try {
					found = keyStore.hasKey(daonAuthKeyAlias);
					}catch(Exception e)
					{
						 
						}
				if (found) {
					Logger.debug("No AKV. " + daonAuthKeyAlias + " found and returned. 2.2 mode");
					return daonAuthKeyAlias;
				} else {
					int keyAliasVersion = SharedPreference.getInt(SdkState.getInstance().getContext(), "AuthKeyVersion");
					// A version of 0 uses suffix 2; any other version n is appended as is, so 3
					// gives the default alias followed by 3.
					if (keyAliasVersion == 0){
						Logger.debug("No AKV. 2.3 mode");
						keyAlias = daonAuthKeyAlias + "2";
					} else {
						Logger.debug("AKV. 2.4.0 mode" + keyAliasVersion);
						keyAlias = daonAuthKeyAlias + keyAliasVersion;
					}
				}
			}
			
			if (keyStore.hasKey(keyAlias)) {
				Logger.debug(keyAlias + " returned.");
				return keyAlias;
			} else {
				Logger.debug(keyAlias + " not found. Return null");
				return null;
			}
		}catch(Exception e)
		{
			Logger.debug("Exception while trying to find key. " + e.getMessage());
			// Rethrown so that isKeyValid catches it and marks the key invalid.
			throw e;
		}
		
	}


	private boolean hasSignature(SecureKeyStore keyStore, String keyAlias){
		try {
			// Only whether getSignature throws matters; its result is discarded.
			keyStore.getSignature(keyAlias);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	private SecureKeyStore openKeyStore(String keyStoreType) throws SecurityFactoryException {
		// A record without a key store type is opened as the Software store.
		if (keyStoreType == null){
			keyStoreType = "Software";
		}

		Bundle keyProperty = new Bundle();
		keyProperty.putString("key.property.algorithm",
				"EC");
		keyProperty.putString("keyStoreOrder", keyStoreType);
		keyProperty.putBoolean("useSpecifiedKeyStore", true);
		// A factory failure propagates as SecurityFactoryException, which isKeyValid turns into an
		// invalid key.
		SecureKeyStore keyStore = SecureStorageFactory.getKeyStoreInstance(SdkState.getInstance().getContext(), keyProperty);
		
		return keyStore;
	}

}
