package com.qualevik.sdk.crypto.ados;

/**
 * Carries ciphertext along with the IV actually used and the RSA-wrapped AES key, both needed by
 * the receiver to decrypt.
 */
public class SessionKeyEncryptionResult extends EncryptionResultBase {

    public byte[] iv;
    public byte[] wrappedSessionKey;

    /**
     * Creates a read-only object, supplied with encrypted data
     *
     * @param encryptedData    Encrypted data
     * @param iv               IV used for session encryption or null
     * @param wrappedSessionKey Encrypted session key or null
     */
    public SessionKeyEncryptionResult(byte[] encryptedData, byte[] iv, byte[] wrappedSessionKey) {
        super(encryptedData);
        this.iv = iv;
        this.wrappedSessionKey = wrappedSessionKey;
    }

    public byte[] getIv() {
        return iv;
    }

    public byte[] getWrappedSessionKey() {
        return wrappedSessionKey;
    }

}
