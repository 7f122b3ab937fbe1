/*
 * Encrypts a message with an AES-256 session key in CBC mode and wraps that key with the
 * recipient's RSA public key. init or setParams supplies the PkEncryptionParams. encrypt then
 * optionally prefixes the nonce and sequence through SecureMessageData, makes sure the session key
 * exists, encrypts, and returns the ciphertext, IV and wrapped key together. The session key, the
 * wrapped key and the random source are created lazily and kept in fields, so later encrypt calls
 * on the same instance reuse them.
 */
package com.qualevik.sdk.crypto.ados.encryptor;

import com.qualevik.sdk.crypto.ados.EncryptionParams;
import com.qualevik.sdk.crypto.ados.EncryptionResult;
import com.qualevik.sdk.crypto.ados.Encryptor;
import com.qualevik.sdk.crypto.ados.PkEncryptionParams;
import com.qualevik.sdk.crypto.ados.SecureMessageData;
import com.qualevik.sdk.crypto.ados.SessionKeyEncryptionResult;

import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class AesRsaEncryptor implements Encryptor {

    /**
     * Carries the ciphertext together with the IV the cipher used, so a generated IV reaches the
     * caller.
     */
    public class CipherResult {
        public byte[] ciphertext;
        public byte[] iv;
    }

    public SecretKey sessionKey;
    public SecureRandom random;
    public PkEncryptionParams params;
    public byte[] wrappedKey;

    /**
     * Must be called once before trying to encrypt anything.
     */
    @Override
    public void init(EncryptionParams params) {
        // Other EncryptionParams types are refused, because encrypt needs the IV and public key
        // that only PkEncryptionParams carries.
        if (params instanceof PkEncryptionParams) {
            setParams((PkEncryptionParams)params);
        }
        else {
            throw new IllegalArgumentException("params illegal type. Expected: "
                    + PkEncryptionParams.class.getName() + ". Received: " + params.getClass().getName());
        }
    }

    /**
     * @param params This is essential before calling {@link #encrypt(byte[])}
     */
    public void setParams(PkEncryptionParams params) {
        this.params = params;
    }

    @Override
    public EncryptionResult encrypt(byte[] data) {
        byte[] dataWithParams;
        // With a nonce, the data becomes [nonce length][nonce][sequence][data]. For example, an
        // 8-byte nonce and 10 data bytes give 20 bytes, which padding and CBC turn into 32 bytes
        // of ciphertext.
        if (params.getNonce() != null) {
            dataWithParams = new SecureMessageData(data, params).getEncoded();
        }
        else {
            dataWithParams = data;
        }
        // Must run before encryptAes, which reads the sessionKey field directly; without it the
        // first encrypt would initialise the cipher with a null key.
        SecretKey sessionKey = getSessionKey();
        CipherResult cipherResult = encryptAes(dataWithParams, params.getIv());
        byte[] encSessionKey = wrapSessionKey(sessionKey, params.getPublicKey());
        return new SessionKeyEncryptionResult(cipherResult.ciphertext, cipherResult.iv, encSessionKey);
    }

    @Override
    public String getId() {
        return "CDEM1";
    }

    public SecretKey getSessionKey() {
        // The key is generated only once, so all messages from this instance share one key.
        if (sessionKey == null) {
            KeyGenerator sessionKeyGenerator;
            try {
                sessionKeyGenerator = KeyGenerator.getInstance("AES");
            }
            catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("AES algorithm not supported.", e);
            }
            sessionKeyGenerator.init(256, getRandom());
            this.sessionKey = sessionKeyGenerator.generateKey();
        }
        return sessionKey;
    }

    public SecureRandom getRandom() {
        if (random == null) {
            random = new SecureRandom();
        }
        return random;
    }

    public byte[] wrapSessionKey(SecretKey sessionKey, PublicKey publicKey) {
        // The key is wrapped only on the first call; later calls return the cached bytes whatever
        // arguments they pass.
        if (wrappedKey == null) {
            try {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.WRAP_MODE, publicKey, getRandom());
                wrappedKey = cipher.wrap(sessionKey);
            }
            catch (Exception e) {
                throw new RuntimeException("Failed to wrap session key", e);
            }
        }
        return wrappedKey;
    }

    public CipherResult encryptAes(byte[] data, byte[] iv) {
        Cipher encryptionCipher;
        byte[] encryptedData;
        try {
            encryptionCipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Without an IV the cipher draws one from getRandom, and getIV below then returns it.
            if (iv == null) {
                encryptionCipher.init(Cipher.ENCRYPT_MODE, sessionKey, getRandom());
            }
            else {
                encryptionCipher.init(Cipher.ENCRYPT_MODE, sessionKey, new IvParameterSpec(iv));
            }
            encryptedData = encryptionCipher.doFinal(data);
        }
        catch (Exception e) {
            throw new RuntimeException("Failed to encrypt data", e);
        }
        CipherResult result = new CipherResult();
        result.ciphertext = encryptedData;
        result.iv = encryptionCipher.getIV();
        return result;
    }

}
