/*
 * Maps an algorithm ID to a new Encryptor. "CDEM1" is the only ID it recognises, and it yields an
 * AesRsaEncryptor, whose getId returns that same string.
 */
package com.qualevik.sdk.crypto.ados;

import com.qualevik.sdk.crypto.ados.encryptor.AesRsaEncryptor;

import java.security.NoSuchAlgorithmException;

public class EncryptorFactory {

    public static Encryptor getEncryptor(String algorithmId) throws NoSuchAlgorithmException {
        Encryptor encryptor;
        switch (algorithmId) {
            case "CDEM1":
                encryptor = new AesRsaEncryptor();
                break;
            // Any other ID raises NoSuchAlgorithmException, and a null ID fails in the String
            // switch with NullPointerException.
            default:
                throw new NoSuchAlgorithmException("Unrecognized algorithm ID: " + algorithmId);
        }
        return encryptor;
    }

}
