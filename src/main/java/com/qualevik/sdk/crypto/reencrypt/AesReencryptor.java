/*
 * Both keys come fresh from CipherKeyManager on each call, so the presence of the legacy key alone
 * drives the flow. While the legacy key exists, data is moved; once it is removed, reencrypt
 * passes data through unchanged.
 */
package com.qualevik.sdk.crypto.reencrypt;

import android.content.Context;

import com.qualevik.sdk.crypto.Reencryptor;
import com.qualevik.sdk.crypto.cipher.AbstractCryptography;
import com.qualevik.sdk.crypto.cipher.CipherKeyManager;

import javax.crypto.SecretKey;

/**
 * Re-encrypts AES data from the legacy cipher key (see KeyCacheDecryptor) to the current cipher
 * key. Once all data is moved, finalizeReencrypt removes the legacy key.
 */
public class AesReencryptor implements Reencryptor {

    public Context context;
    public CipherKeyManager keyManager = new CipherKeyManager();
    public AbstractCryptography cryptography = new AbstractCryptography();

    public AesReencryptor(Context context) {
        this.context = context;
    }

    @Override
    public boolean isReencryptRequired() {
        return keyManager.getLegacyKey(context) != null;
    }

    @Override
    public byte[] reencrypt(byte[] input) throws Exception {
        SecretKey legacyKey = keyManager.getLegacyKey(context);
        if (legacyKey == null) {
            // With no legacy key, the input is taken as already current and returned unchanged.
            return input;
        }
        SecretKey key = keyManager.getKey(context);
        // A legacy key without a current key is an error, because the data would have no key to
        // move to.
        if (key == null) {
            throw new Exception("No cipher key available.");
        }
        return cryptography.encrypt(cryptography.decrypt(input, legacyKey), key);
    }

    @Override
    public void finalizeReencrypt() {
        // Call this only after every item has been moved; afterwards reencrypt returns legacy data
        // unchanged, and that data can no longer be read here.
        keyManager.removeLegacyKey(context);
    }
}
