/*
 * Holds the encrypted bytes for EncryptionResult subclasses and returns the same array it was
 * given.
 */
package com.qualevik.sdk.crypto.ados;

public abstract class EncryptionResultBase implements EncryptionResult {

    public byte[] encryptedData;

    public EncryptionResultBase(byte[] encryptedData) {
        this.encryptedData = encryptedData;
    }

    @Override
    public byte[] getEncryptedData() {
        return encryptedData;
    }

}
