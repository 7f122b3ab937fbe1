/*
 * Implements SecureKeyStore over the ExternalCryptoFramework singleton, which holds the keys
 * itself. This class only turns an alias plus the configured curve into a ParamSpec and forwards
 * key generation, public key lookup, signing, existence checks and deletion. The constructor
 * refuses to build the store unless the framework is initialized and compatible, then reads the
 * algorithm, curve and debug flag from the config. Only EC on curve id 1 can reach the framework,
 * because buildParamSpec throws for RSA even though configuration accepts it. Encryption, secret
 * keys, dates, getSignature and verify throw UnsupportedOperationException.
 */
package com.qualevik.sdk.crypto.keystore;

import android.os.Bundle;
import android.util.Log;

import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.exception.CryptoImplementationNotAvailableException;
import com.qualevik.sdk.crypto.exception.TrustedOperationException;
import com.qualevik.sdk.crypto.tee.ExternalCryptoFramework;
import com.hypr.crypto.ParamSpec;
import com.hypr.crypto.TrustedCommandException;

import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Date;

import javax.crypto.SecretKey;

/**
 * Implementation of the SecureKeyStore which uses an SDK module as the backing store to generate, store and use asymmetric Key pairs
 */
public class ExternalSecureKeyStore implements SecureKeyStore {

    /**
     * Defaults to EC so that a null config still yields a usable ParamSpec.
     */
    public String algorithm = KEY_ALGORITHM_EC;
    private static final String KEY_ALGORITHM_RSA = "RSA";
    private static final String KEY_ALGORITHM_EC = "EC";
    /**
     * 1 is the id getCurveId returns for "secp256r1", also the default curve.
     */
    public int curveId = 1;
    public boolean debugEnabled;

    /**
     * Both framework checks run before any config is read, so a failed check throws
     * CryptoImplementationNotAvailableException and leaves nothing configured.
     */
    public ExternalSecureKeyStore(Bundle config) throws CryptoImplementationNotAvailableException, NoSuchAlgorithmException {
        super();
        if (!ExternalCryptoFramework.getInstance().isInitialized()) {
            throw new CryptoImplementationNotAvailableException(
                    "The external crypto Framework has not been initialized.");
        }
        if (!ExternalCryptoFramework.getInstance().isCompatible()) {
            throw new CryptoImplementationNotAvailableException(
                    "This device is not compatible with the external crypto Framework.");
        }
        configure(config);
    }

    private void debugLog(String message) {
        if (debugEnabled) {
            Log.d(ExternalCryptoFramework.TAG, message);
        }
    }

    /**
     * The framework's debug flag wins; the config flag is read only when that flag is off. A null
     * config keeps the current algorithm and curve.
     */
    public void configure(Bundle config) throws NoSuchAlgorithmException {
        debugEnabled = ExternalCryptoFramework.getInstance().isDebugEnabled();
        if (config != null) {
            if (!debugEnabled) {
                debugEnabled = config.getBoolean(ExternalCryptoFramework.DEBUG_KEY, false);
            }
            setAlgorithmAndCurve(
                    config.getString("key.property.algorithm", KEY_ALGORITHM_EC),
                    config.getString("key.property.curve", "secp256r1"));
        }
    }

    @Override
    public void createKeyPair(String keyName, Bundle extras) throws Exception {
        debugLog("createKeyPair: keyname: " + keyName);
        if (hasKey(keyName)) {
            return;
        }
        debugLog("Keystore: Algorithm: " + algorithm);
        if (algorithm.equals(KEY_ALGORITHM_EC)) {
            debugLog("Curve: " + curveId);
        }

        ExternalCryptoFramework.getInstance().getCommands().generateKeyPair(
                buildParamSpec(keyName));
    }

    @Override
    public void createSecretKey(String keyName, Bundle extras) throws Exception {
        throw new UnsupportedOperationException("The external crypto library does not support the " +
                "SecureKeyStore.createSecretKey operation");
    }

    @Override
    public byte[] decrypt(String keyName, byte[] data) throws Exception {
        throw new UnsupportedOperationException("The external crypto library does not support " +
                "SecureKeyStore.decrypt operation");
    }

    @Override
    public byte[] encrypt(String keyName, byte[] data) throws Exception {
        throw new UnsupportedOperationException("The external crypto library does not support the " +
                "SecureKeyStore.encrypt operation");
    }

    @Override
    public Date getDate(String keyName) throws Exception {
        throw new UnsupportedOperationException("The external crypto library does not support the " +
                "SecureKeyStore.getDate operation");
    }

    @Override
    public String getKeyAttestationData(String keyName) throws Exception {
        return null;
    }

    @Override
    public PublicKey getPublicKey(String keyName) throws Exception {
        debugLog("getPublicKey: keyname: " + keyName);
        PublicKey publicKey = null;
        try {
            publicKey = ExternalCryptoFramework.getInstance().getCommands().getPublicKey(
                    buildParamSpec(keyName));
        } catch (TrustedCommandException tce) {
            debugLog("Failed to get TEE public key: " + tce.getMessage());
        }
        return publicKey;
    }

    @Override
    public SecretKey getSecretKey(String keyName) throws Exception {
        throw new UnsupportedOperationException("The external crypto library does not support the " +
                "SecureKeyStore.getSecretKey operation");
    }

    @Override
    public Signature getSignature(String keyName) throws Exception {
        throw new UnsupportedOperationException("The external crypto library does not support the " +
                "SecureKeyStore.getSignature operation");
    }

    @Override
    public String getType() {
        return "TEE";
    }

    @Override
    public boolean hasKey(String keyName) throws Exception {
        debugLog("hasKey: keyname: " + keyName);
        return ExternalCryptoFramework.getInstance().getCommands().exists(keyName);
    }

    @Override
    public boolean isStoredInHardware(String keyName) throws Exception {
        debugLog("isStoredInHardware: keyname: " + keyName);
        if (!hasKey(keyName)) {
            throw new TrustedOperationException("Key not found: " + keyName);
        }
        return true;
    }

    @Override
    public boolean removeKey(String keyName) throws Exception {
        debugLog("removeKey: keyname: " + keyName);
        return ExternalCryptoFramework.getInstance().getCommands().delete(keyName);
    }

    @Override
    public byte[] sign(String keyName, byte[] data) throws Exception {
        debugLog("sign: keyname: " + keyName);
        return ExternalCryptoFramework.getInstance().getCommands().sign(
                buildParamSpec(keyName), data);
    }

    @Override
    public boolean verify(String keyName, byte[] data, byte[] sig) throws Exception {
        throw new UnsupportedOperationException("The external crypto library does not support the " +
                "SecureKeyStore.verify operation");
    }

    /**
     * secp256r1 is the only curve name recognised; any other name throws.
     */
    private int getCurveId(String curve) throws NoSuchAlgorithmException {
        switch (curve) {
            case "secp256r1":
                return 1;
            default:
                throw new NoSuchAlgorithmException("Unknown EC curve: " + curve);
        }
    }

    /**
     * RSA ignores the curve. The field is assigned only after validation, so a rejected algorithm
     * or curve leaves the previous algorithm in place.
     */
    private void setAlgorithmAndCurve(String algorithm, String curve) throws NoSuchAlgorithmException {
        switch (algorithm) {
            case KEY_ALGORITHM_RSA:
                break;
            case KEY_ALGORITHM_EC:
                curveId = getCurveId(curve);
                break;
            default:
                throw new NoSuchAlgorithmException("Algorithm not supported: " + algorithm);
        }
        this.algorithm = algorithm;
    }

    /**
     * The ParamSpec joins the alias with curveId; any algorithm other than EC throws here, so
     * every framework call that needs a spec fails the same way.
     */
    private ParamSpec buildParamSpec(String alias) throws NoSuchAlgorithmException {

        ParamSpec paramSpec = null;
        if (algorithm.equals(KEY_ALGORITHM_EC)) {
            paramSpec = ParamSpec.createECAlias(alias, curveId);
        } else {
            throw new NoSuchAlgorithmException("Algorithm not supported: " + algorithm);
        }

        return paramSpec;
    }
}
