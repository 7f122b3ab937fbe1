package com.qualevik.sdk.crypto.ados;

import java.security.PublicKey;

/**
 * Adds the recipient key and an optional CBC IV to the base sequence and nonce.
 */
public class PkEncryptionParams extends BasicEncryptionParams {

    public byte[] iv;
    public PublicKey publicKey;

    /**
     * @param sequence  A counter used to make each message client generates unique
     * @param publicKey The public key of the recipient
     */
    public PkEncryptionParams(int sequence, byte[] nonce, PublicKey publicKey) {
        super(sequence, nonce);
        this.publicKey = publicKey;
    }

    /**
     * Leaves nonce null, so AesRsaEncryptor encrypts the raw data with no sequence/nonce header.
     */
    public PkEncryptionParams(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public byte[] getIv() {
        return iv;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * Sets the IV that will be used for CBC encryption.
     *
     * @param iv Optional IV
     */
    public void setIv(byte[] iv) {
        this.iv = iv;
    }
}
