/*
 * Decrypts data with a key fetched from CipherKeyManager, choosing one of two AbstractCryptography
 * instances according to which lookup supplied the key.
 */
package com.qualevik.sdk.crypto.decryptor;

import android.content.Context;

import com.qualevik.sdk.crypto.Decryptor;
import com.qualevik.sdk.crypto.cipher.AbstractCryptography;
import com.qualevik.sdk.crypto.cipher.CipherKeyManager;

import javax.crypto.SecretKey;

public class KeyCacheDecryptor implements Decryptor {

    public AbstractCryptography fallbackDecryptor;
    public AbstractCryptography keyStoreDecryptor;
    public CipherKeyManager keyStoreHelper;
    public boolean fromKeyStore;
    public SecretKey key;
    public Context context;

    public KeyCacheDecryptor(Context context) {
        this.context = context;
        keyStoreHelper = new CipherKeyManager();
        keyStoreDecryptor = new AbstractCryptography();
        fallbackDecryptor = new AbstractCryptography();
        fallbackDecryptor.setDigestAlgorithm("SHA-256");
    }

    /**
     * A legacy key takes priority and sets fromKeyStore, and getKey is used only when none exists.
     * Once a non-null key is held, later decrypt calls skip the lookup and keep the same flag.
     */
    private void loadKey() {
        if (key == null) {
            // First check if a legacy key exists and use that, otherwise get the new key.
            key = keyStoreHelper.getLegacyKey(context);
            if (key != null) {
                fromKeyStore = true;
            }
            else {
                key = keyStoreHelper.getKey(context);
                fromKeyStore = false;
            }
        }
    }

    /**
     * Decrypt the input.
     *
     * @return The decrypted data.
     */
    @Override
    public byte[] decrypt(byte[] input) throws Exception {
        loadKey();
        byte[] data;
        // When fromKeyStore is true, the legacy key goes to keyStoreDecryptor; otherwise the
        // fallbackDecryptor configured for SHA-256 is used.
        if (fromKeyStore) {
            data = keyStoreDecryptor.decrypt(input, key);
        } else {
            data = fallbackDecryptor.decrypt(input, key);
        }
        return data;
    }
}
