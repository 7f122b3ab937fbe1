/*
 * Manages one named key pair in a secure key store and signs a challenge with it, reporting the
 * result through an IXAAuthenticationHandler. The constructor turns the option bits into a Bundle
 * of key properties and gets the key store with them. Unless OPTION_ONLY_USE_EXISTING_KEYS is set,
 * it then logs and test-signs every AndroidKeyStore entry, and it creates the key pair if the name
 * is missing. A caller sets the challenge and calls authenticate. That leads to signAndNotify,
 * which checks the challenge and both halves of the key before signing, and turns signing
 * exceptions into numeric error codes. A subclass can pass in a Signature that user verification
 * has unlocked, instead of null.
 */
package com.qualevik.sdk.device;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;
import android.util.Log;

import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.qualevik.sdk.device.authenticator.FingerprintAuthenticator;
import com.qualevik.sdk.device.integrity.IntegrityChecks;
import com.qualevik.sdk.device.util.DeviceInfo;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.Enumeration;
import java.util.UUID;

/**
 * A class representing all factors in the IdentityX Platform. This can be used to access the
 * attributes and operations common to all factors.
 *
 * This provides the ability to do things like checking favor-specific capabilities (is the factor supported),
 * generate keys, and get information about the generated keys.
 *
 */

public class IXAFactor implements IXAErrorCodes {

    /**
     * Each option is a single bit, and callers combine them with bitwise OR. For example, options
     * 20 is (1 << 4) | (1 << 2), which selects an EC key that requires user authentication.
     * OPTION_DEFAULT, which is 0, sets none of them.
     */
    public static final int OPTION_DEFAULT                      = 0;
    public static final int OPTION_ONLY_USE_EXISTING_KEYS       = (1 << 1);
    public static final int OPTION_USER_AUTHENTICATION_REQUIRED = (1 << 2);
    public static final int OPTION_USE_CRYPTO_OBJECT            = (1 << 3);
    public static final int OPTION_ALGORITHM_ECDSA              = (1 << 4);
    public static final int OPTION_INVALIDATE_BY_ENROLLMENT     = (1 << 6);

    public Context context;

    public String keyName;
    public int options;
    /**
     * These are the bytes that signAndNotify signs. If they are null or empty, it fails with code
     * 1004, so setChallenge must be called before authenticate.
     */
    public byte[] challenge;
    public SecureKeyStore keystore;
    /**
     * This is set to true only when the constructor found no key under keyName and created one. It
     * stays false when OPTION_ONLY_USE_EXISTING_KEYS skips that step.
     */
    public boolean newKeys = false;

    public IXAFactor(Context context) throws Exception {
        // Passes a null key name with OPTION_ONLY_USE_EXISTING_KEYS, so no keys are checked or
        // created. The instance only gives the static helpers access to the key store.
        this(context, null, OPTION_ONLY_USE_EXISTING_KEYS, null);
    }

    public IXAFactor(Context context, String keyName, int options, Bundle properties)
            throws Exception {
        this.context = context;
        this.keyName = keyName;
        this.options = options;

        // The key is RSA unless the ECDSA bit is set.
        String algorithm = (options & OPTION_ALGORITHM_ECDSA) != 0 ? "EC" :
                "RSA";
        boolean userAuthenticationRequired = (options & OPTION_USER_AUTHENTICATION_REQUIRED) != 0;
        boolean biometricEnrollInvalidate = (options & OPTION_INVALIDATE_BY_ENROLLMENT) != 0;
        boolean useCryptoObject = (options & OPTION_USE_CRYPTO_OBJECT) != 0;

        Bundle keyProperties = new Bundle();
        keyProperties.putBoolean("key.property.authentication.required", userAuthenticationRequired);
        keyProperties.putBoolean("key.property.biometric.enroll.invalidate", biometricEnrollInvalidate);
        keyProperties.putBoolean("key.property.use.crypto.object", useCryptoObject);
        keyProperties.putString("key.property.algorithm", algorithm);

        // Caller properties are merged after the values derived from the options, so the same key
        // wins. For example, "key.property.algorithm" = "RSA" in the bundle overrides
        // OPTION_ALGORITHM_ECDSA.
        if (properties != null) {
            keyProperties.putAll(properties);
        }

        keystore = SecureStorageFactory.getKeyStoreInstance(context, null, keyProperties);

        if ((options & OPTION_ONLY_USE_EXISTING_KEYS) == 0) {

            // This runs before the existence check because checkAndPrintKeys may delete entries it
            // judges broken. A damaged key under keyName can then be recreated just below.
            checkAndPrintKeys();

            newKeys = !keystore.hasKey(keyName);
            if (newKeys) {

                // !!! HUAWEI PATCH !!!

                if (Build.MANUFACTURER.toLowerCase().contains("huawei")
                        && userAuthenticationRequired
                        && biometricEnrollInvalidate) {
                    // This branch runs only when the manufacturer string matches and both
                    // authentication-required and enrollment invalidation are on. The real key is
                    // then created after a probe step.
                    createKeyPairWithPatch(keyName, keyProperties);
                } else {
                    keystore.createKeyPair(keyName, keyProperties);
                }
            }
        }
    }

    /**
     * Creates a throwaway key under a random UUID alias and passes it to
     * FingerprintAuthenticator.probeFingerprint. It then removes that key and creates the real one
     * with the same properties. Errors from the probe are only logged, so the real key is still
     * made, but failures of createKeyPair or removeKey propagate to the constructor.
     */
    private void createKeyPairWithPatch(String keyName, Bundle keyProperties)
            throws Exception {

        Log.i("DAON", "HUAWEI Patch.");

        // Create a throwaway key and probe the fingerprint hardware with it before
        // creating the real key.

        String probeKeyName = UUID.randomUUID().toString();

        keystore.createKeyPair(probeKeyName, keyProperties);

        try {
            // The probe gets a Signature only when OPTION_USE_CRYPTO_OBJECT is set; otherwise it
            // gets null.
            Signature signature = ((getOptions() & IXAFactor.OPTION_USE_CRYPTO_OBJECT) != 0) ?
                    keystore.getSignature(probeKeyName) : null;
            FingerprintAuthenticator.probeFingerprint(context, signature);
        } catch (Exception e) {
            DeviceInfo.log("Patch Exception: " + e.getMessage());
        }

        // The probe key is removed whether or not the probe threw, because the catch above
        // swallows every Exception.
        keystore.removeKey(probeKeyName);

        // Create actual key
        keystore.createKeyPair(keyName, keyProperties);
    }

    /**
     * Treats any exception as "no public key", so signAndNotify reports code 1005 instead of
     * throwing.
     */
    private boolean hasPublicKey() {
        boolean found = false;
        try {
            PublicKey pk = keystore.getPublicKey(keyName);
            found = (pk != null);
        } catch (Exception e) {
            DeviceInfo.log("PublicKey Exception: " + e.getMessage());
        }
        return found;
    }

    /**
     * Uses keystore.hasKey as the test for the private half. An exception counts as absent, which
     * leads to code 1003.
     */
    private boolean hasPrivateKey() {
        boolean found = false;
        try {
            found = keystore.hasKey(keyName);
        } catch (Exception e) {
            DeviceInfo.log("PrivateKey Exception: " + e.getMessage());
        }
        return found;
    }

    /**
     * Deletes existing key pair using the provided key name
     * @param context
     * @param keyName
     */
    public static void deleteKeys(Context context, String keyName) throws Exception {
        new IXAFactor(context).deleteKeys(keyName);
    }

    /**
     * Checks if a secure lock screen is set up on the device.
     *
     * @param context The application context
     * @return true if the keyguard is secure
     */
    public static boolean isLockScreenEnabled(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    /**
     * Deletes existing key pair using the provided key name
     *
     * @param keyName The base key name to be used to prefix saved keys.
     */
    public void deleteKeys(String keyName) {
        // Without this guard an empty prefix would match every alias, and every key in the
        // AndroidKeyStore would be deleted.
        if (keyName == null || keyName.length() <= 0) {
            return;
        }

        try {
            // Works on the platform AndroidKeyStore directly and matches by prefix. For example,
            // prefix "user1" removes "user1", "user1-backup" and also "user10".
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);

            Enumeration<String> aliases = ks.aliases();
            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();

                try {
                    if (alias.startsWith(keyName)) {
                        DeviceInfo.log("Key: " + alias + ": Removing...");
                        ks.deleteEntry(alias);
                        // Rechecks the alias through keystore only to log whether the delete
                        // worked. The per-alias catch keeps one failure from stopping the loop.
                        if (keystore.hasKey(alias)) {
                            DeviceInfo.log("Key: " + alias + ": Remove failed");
                        } else {
                            DeviceInfo.log("Key: " + alias + ": Removed");
                        }
                    }
                } catch (Exception e) {
                    DeviceInfo.log("Key: " + alias + ": Exception: " + e.getMessage());
                }
            }

        } catch (Exception e) {
            DeviceInfo.log("Key remove failed: " + e.getMessage());
        }
    }

    /**
     * Starts the authentication process
     *
     * @param callback The {@link IXAAuthenticationHandler} that will receive the callbacks
     */
    public void authenticate(final IXAAuthenticationHandler callback) throws Exception {
        // The base factor has no user verification step. It signs with a null Signature, so
        // keystore.sign uses the stored key directly.
        signAndNotify(null, callback);
    }

    /**
     * Checks if the current device supports the factor.
     *
     * @return true if the factor is supported
     */
    public boolean isSupported() {
        return true;
    }

    /**
     * Checks security keys and prints some information to the DeviceInfo logs.
     */
    public void checkAndPrintKeys() {
        // A diagnostic pass over every AndroidKeyStore alias, not just keyName. It can also delete
        // entries, which the constructor relies on before it checks for the key.
        DeviceInfo.logDeviceInfo();
        logKeyAttributes();

        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);

            Enumeration<String> aliases = ks.aliases();

            // Counts every alias visited, including any deleted further down.
            int keyCount = 0;
            while (aliases.hasMoreElements()) {

                keyCount++;

                String alias = aliases.nextElement();
                // Rules per alias: a missing certificate adds 1, a getKey exception adds 1, and a
                // failing hasKey sets the count to 2. More than 1 deletes the entry. For example,
                // no certificate (1) plus a getKey exception (2) deletes it, while a missing
                // certificate alone (1) keeps it.
                int failCount = 0;

                try {
                    Certificate c = ks.getCertificate(alias);

                    if (c != null) {
                        PublicKey publicKey = c.getPublicKey();
                        if (publicKey != null) {
                            DeviceInfo.log("Key pair: " + alias + ": Has public key (" + publicKey.getAlgorithm() + ")");
                        }
                    } else {
                        DeviceInfo.log("Key pair: " + alias + ": No public key certificate");
                        failCount++;
                    }

                    try {
                        boolean hasKey = keystore.hasKey(alias);
                        DeviceInfo.log("Key pair: " + alias + ": HasKey: " + (hasKey ? "Yes" : "No"));
                    } catch (Exception e) {
                        DeviceInfo.log("Key pair: " + alias + ": HasKey: Failed");
                        failCount = 2;
                    }

                    PrivateKey privateKey = null;

                    try {
                        Key key = ks.getKey(alias, null);
                        if (key instanceof PrivateKey) {
                            privateKey = (PrivateKey) key;
                        }
                    } catch (Exception e) {
                        DeviceInfo.log("Key pair: " + alias + ": Exception: " + e.getMessage());
                        failCount++;
                    }

                    if (privateKey != null) {
                        DeviceInfo.log("Key pair: " + alias + ": Has private key (" + privateKey.getAlgorithm() + ")");

                        // An EC key uses SHA256withECDSA; any other algorithm falls back to
                        // SHA256withRSA.
                        String s = (privateKey.getAlgorithm().equals("EC"))
                                ? "SHA256withECDSA"
                                : "SHA256withRSA";
                        Signature signature = Signature.getInstance(s);
                        // Test-signs fixed bytes. A key that needs user authentication throws
                        // here, and the catch below logs it without raising failCount.
                        signature.initSign(privateKey, new SecureRandom());
                        signature.update("TEST".getBytes());
                        if (signature.sign() != null) {
                            DeviceInfo.log("Key pair: " + alias + ": Sign OK");
                        } else {
                            DeviceInfo.log("Key pair: " + alias + ": Sign failed");
                        }
                    }

                } catch (InvalidKeyException e) {
                    DeviceInfo.log("Key pair: " + alias + ": Exception: " + e.getMessage());
                } catch (Exception e) {
                    // Uses the message text to tell keys that need authentication apart from other
                    // signing errors.
                    if (e.getMessage().contains("Key user not authenticated")) {
                        DeviceInfo.log("Key pair: " + alias + ": Sign: This key requires authentication.");
                    } else {
                        DeviceInfo.log("Key pair: " + alias + ": Exception: " + e.getMessage());
                    }
                }

                if (failCount > 1) {
                    // Attempt to remove invalid key
                    Log.i("DAON", "Key pair: " + alias + ": Attempt to remove key...");
                    // This call is outside the per-alias try. If it throws, control jumps to the
                    // outer catch and the remaining aliases are not checked.
                    ks.deleteEntry(alias);
                }
            }

            DeviceInfo.log("Key count: " + keyCount);

        } catch (Exception e) {
            DeviceInfo.log("Key pair validation failed: " + e.getMessage());
        }
    }

    private void logKeyAttributes() {

        // KeyInfo-based logging runs only on API level N and later; on earlier releases it returns
        // without logging anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }

        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);

            Enumeration<String> aliases = ks.aliases();

            while (aliases.hasMoreElements()) {
                String alias = aliases.nextElement();

                try {
                    KeyInfo keyInfo = getKeyInfo(ks, alias);
                    if (keyInfo != null) {
                        if (keyInfo.isUserAuthenticationRequired()) {
                            DeviceInfo.log("Key pair: " + alias + ": User authentication required");
                        }

                        if (keyInfo.isInvalidatedByBiometricEnrollment()) {
                            DeviceInfo.log("Key pair: " + alias + ": Biometrics");
                        }

                        if (keyInfo.isInsideSecureHardware()) {
                            DeviceInfo.log("Key pair: " + alias + ": Hardware");
                        } else {
                            DeviceInfo.log("Key pair: " + alias + ": Software");
                        }
                    }
                } catch (Exception e) {
                    DeviceInfo.log("Key pair: " + alias + ": Exception: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            DeviceInfo.log("Key pair validation failed: " + e.getMessage());
        }
    }

    /**
     * Returns null for entries that hold no private key, such as secret-key or certificate-only
     * entries, so logKeyAttributes skips them.
     */
    private KeyInfo getKeyInfo(KeyStore keyStore, String alias) throws UnrecoverableKeyException,
            NoSuchAlgorithmException, KeyStoreException, NoSuchProviderException,
            InvalidKeySpecException {
        Key key = keyStore.getKey(alias, null);

        KeyInfo keyInfo = null;
        if (key instanceof PrivateKey) {
            PrivateKey privateKey = (PrivateKey) key;
            keyInfo = getKeyInfo(privateKey);
        }

        return keyInfo;
    }

    private KeyInfo getKeyInfo(PrivateKey privateKey) throws NoSuchProviderException,
            NoSuchAlgorithmException, InvalidKeySpecException {
        // A KeyFactory from the AndroidKeyStore provider, built for the key's own algorithm, can
        // turn the key into a KeyInfo that describes its authentication rules and whether it is
        // hardware-backed.
        KeyFactory factory = KeyFactory.getInstance(privateKey.getAlgorithm(),
                "AndroidKeyStore");
        KeyInfo keyInfo = factory.getKeySpec(privateKey, KeyInfo.class);
        return keyInfo;
    }

    /**
     * Checks if the factor exists in the keystore.
     *
     * @return true if the keyStore exists
     */
    public static boolean hasKey(Context context, String keyName, String keyAlias) throws Exception {
        // Builds a key-store-only instance and checks keyName on it.
        return new IXAFactor(context).hasKey(keyName);
    }

    public boolean hasKey(String keyName) throws Exception {
        return keystore.hasKey(keyName);
    }

    /**
     * Unlike hasKey, this checks the instance's own keyName and returns false on any exception.
     * The biometric subclass calls it before it shows a prompt.
     */
    public boolean hasKeys() {
        boolean found = false;
        try {
            found = keystore.hasKey(keyName);
        } catch (Exception e) {
            DeviceInfo.log("HasKeys Exception: " + e.getMessage());
        }
        return found;
    }

    /**
     * Removes only the exact name, whereas deleteKeys removes every alias that has the prefix.
     */
    public boolean removeKeys() throws Exception {
        return keystore.removeKey(keyName);
    }

    /**
     * Checks if the application is being debugged.
     *
     * @return boolean indicating status
     */
    public boolean isDebugging() {
        // A debug signing certificate alone returns true. Otherwise ADB being enabled or an
        // attached debugger is enough.
        if (IntegrityChecks.isSignedWithDebugCert(context)) {
            return true;
        }

        return (IntegrityChecks.isAdbEnabled(context) || Debug.isDebuggerConnected());
    }

    /**
     * Checks if the current device is rooted.
     *
     * @return boolean indicating status
     */
    public boolean isRooted() {
        return IntegrityChecks.isDeviceRooted();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Resolves the localized error messages that are passed to handlers.
     */
    public String getString(int resId) {
        return context.getResources().getString(resId);
    }

    public String getDataStorageType() {
        return "OS";
    }

    public int getOptions() {
        return options;
    }

    public void setChallenge(byte[] challenge) {
        this.challenge = challenge;
    }

    public byte[] getChallenge() {
        return challenge;
    }

    public String getKeyAttestationData() throws Exception {
        return getKeyAttestationData(keyName);
    }

    public String getKeyAttestationData(String keyName) throws Exception {
        return keystore.getKeyAttestationData(keyName);
    }

    /**
     * Returns null when the key store has no public key under keyName.
     */
    public byte[] getEncodedPublicKey() throws Exception {

        byte[] encodedPublicKey = null;
        PublicKey publicKey = keystore.getPublicKey(keyName);
        if (publicKey != null) {
            encodedPublicKey = publicKey.getEncoded();
        }

        return encodedPublicKey;
    }

    public String getKeyName() {
        return keyName;
    }

    public Date getKeyDate() throws Exception {
        return keystore.getDate(keyName);
    }

    public String getKeyStoreType() {
        return keystore.getType();
    }

    public byte[] sign(Signature signature, byte[] challenge) throws Exception {
        return sign(signature, keyName, challenge);
    }

    /**
     * With a null Signature, the key store signs with the key at keyAlias. Otherwise the given
     * Signature, already set up for signing, is fed the challenge and finished, and keyAlias is
     * not read.
     */
    public byte[] sign(Signature signature, String keyAlias, byte[] challenge) throws Exception {
        byte[] signatureBytes;
        if (signature == null) {
            // Asymmetric key operation without CryptoObject
            signatureBytes = keystore.sign(keyAlias, challenge);
        } else {
            signature.update(challenge);
            signatureBytes = signature.sign();
        }

        return signatureBytes;
    }

    public byte[] encrypt(byte[] data) throws Exception {
        // Both encrypt and decrypt go through the storage instance from SecureStorageFactory, not
        // the key pair named by keyName.
        return SecureStorageFactory.getStorageInstance(context).encrypt(data);
    }

    public byte[] decrypt(byte[] encryptedData) throws Exception {
        return SecureStorageFactory.getStorageInstance(context).decrypt(encryptedData);
    }

    public boolean isNewKeys() {
        return newKeys;
    }

    public void signAndNotify(Signature signature, IXAAuthenticationHandler handler) {

        // Checks run in a fixed order: 1004 for no challenge, 1005 for no public key, 1003 for no
        // private key, and only then signing.
        if (challenge == null || challenge.length == 0) {
            handler.onAuthenticationFailed(1004, getString(R.string.error_no_challenge));
            return;
        }

        if (!hasPublicKey()) {
            handler.onAuthenticationFailed(1005, getString(R.string.error_no_keys));
            return;
        }

        if (!hasPrivateKey()) {
            handler.onAuthenticationFailed(1003, getString(R.string.error_no_private_key));
            return;
        }

        byte[] signatureBytes = null;
        try {
            signatureBytes = sign(signature, challenge);
        } catch (Exception e) {
            // Maps signing failures to codes: 1007 for a permanently invalidated key, 1008 for
            // UserNotAuthenticatedException, 1007 for a message containing "user not
            // authenticated", and 1006 for anything else.
            if (e instanceof KeyPermanentlyInvalidatedException) {
                handler.onAuthenticationFailed(1007, getString(R.string.error_keys_invalidated));
            } else if (e instanceof UserNotAuthenticatedException) {
                handler.onAuthenticationFailed(1008, getString(R.string.error_user_not_authenticated));
            } else if (e.getMessage().contains("user not authenticated")) {
                // Reported the same way as an invalidated key
                handler.onAuthenticationFailed(1007, getString(R.string.error_keys_invalidated));
            } else {
                handler.onAuthenticationFailed(1006, getString(R.string.error_sign));
            }
        }

        // After a caught exception signatureBytes stays null, so the handler gets the failure
        // callback but no completion.
        if (signatureBytes != null) {
            handler.onAuthenticationComplete(signatureBytes);
        }
    }
}
