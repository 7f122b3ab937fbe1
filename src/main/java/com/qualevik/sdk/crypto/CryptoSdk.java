package com.qualevik.sdk.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.qualevik.sdk.crypto.reencrypt.TeeCryptoInitializer;
import com.qualevik.sdk.crypto.tee.ExternalCryptoFramework;
import com.qualevik.sdk.crypto.tee.TeeSupportChecker;
import com.qualevik.sdk.crypto.util.AndroidVersions;
import com.qualevik.sdk.crypto.support.CryptoSetup;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.spec.ECGenParameterSpec;
import java.util.UUID;

/**
 * The central starting point for using the crypto SDK.
 */
public class CryptoSdk {

    /**
     * These flags are rewritten by every initialize call and have no synchronization. Readers on
     * other threads may not see their latest values.
     */
    public boolean initialized;
    public boolean extCryptoSupported;
    public boolean hardwareOsKeysSupported;
    public boolean keyAttestationSupported;
    public boolean cipherKeyCached = true; // The default
    public String cipherAlgorithm = DEFAULT_CIPHER_ALGORITHM;

    // The default cipher algorithm
    public static String DEFAULT_CIPHER_ALGORITHM = "AES";

    // The setting keys for config options
    public static String CIPHER_ALGORITHM_KEY = "cipherAlgorithm";
    public static String CIPHER_KEY_CACHED_KEY = "cipherKeyCached";

    /**
     * Static initializers run in textual order, so DEFAULT_CIPHER_ALGORITHM is already set when
     * this instance's field initializer reads it.
     */
    public static CryptoSdk INSTANCE = new CryptoSdk();

    /**
     * This method returns the singleton instance of the crypto SDK.
     *
     * @return The crypto SDK instance
     */
    public static CryptoSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Gets the configured cipher algorithm.
     *
     * @return The cipher algorithm in use.
     */
    public String getCipherAlgorithm() {
        return cipherAlgorithm;
    }

    /**
     * This method should be called prior to any use of the crypto SDK. This method will
     * provide notification of completion of initialization via the callback provided. If
     * a throwable is passed then the initialization has failed.
     *
     * @param currentContext An Android Context object should be provided.
     * @param configOptions A Bundle should be provided to allow passing of configuration
     *                      options for the initialization of the crypto SDK.
     * @param initializeCallback The callback class to notify of completion of initialization.
     */
    public void initialize(final Context currentContext, Bundle configOptions, final IInitializeCallback initializeCallback) {

        // Reset values in case the initialize method is called a second time
        initialized = false;
        // Every detected capability is cleared before detection starts again, so a failed second
        // initialize never leaves flags from an earlier successful run.
        hardwareOsKeysSupported = false;
        keyAttestationSupported = false;
        extCryptoSupported = false;
        cipherKeyCached = true; // The default
        cipherAlgorithm = DEFAULT_CIPHER_ALGORITHM;

        // Runs before loadSettings and before any key generation, so any setup it performs is in
        // place for every later step of initialize.
        CryptoSetup.configure();

        // Handle configurable options
        loadSettings(configOptions);

        // Check if external TEE is supported
        boolean externalTeeSupported = TeeSupportChecker.isSupported();
        Log.d("DAON", "Ext TEE? " + externalTeeSupported);

        // External TEE initialization is asynchronous, so the caller's callback fires only from
        // inside the framework callback. Below Marshmallow, or with no external TEE,
        // initialization completes immediately on the calling thread.
        if (externalTeeSupported && AndroidVersions.isMarshmallowOrAbove()) {

            // Initialize the external TEE crypto framework.
            ExternalCryptoFramework.getInstance().initialize(currentContext, configOptions, new IInitializeCallback() {
                @Override
                public void onInitializeComplete(Throwable throwable) {

                    // A framework failure is only logged here. The same throwable is then passed
                    // to completeInitialize, which skips hardware detection and reports the error
                    // to the caller.
                    if (throwable != null) {
                        Log.e("DAON", "TEE crypto framework failed to initialize.", throwable);
                    }

                    // Find out if external crypto is supported.
                    extCryptoSupported = ExternalCryptoFramework.getInstance().isExtCryptoSupported();
                    // extCryptoSupported is read even when the framework reported an error, so it
                    // reflects whatever the framework decided after its attempt.
                    completeInitialize(currentContext, initializeCallback, throwable);
                }
            });

        } else {
            // A null error tells completeInitialize to run hardware key detection.
            completeInitialize(currentContext, initializeCallback, null);
        }
    }

    /**
     * Determines if the cipher key is cached or not.
     *
     * @return True will be returned if the cipher key is cached or false otherwise.
     */
    public boolean isCipherKeyCached() {
        return cipherKeyCached;
    }

    /**
     * Determines if external crypto is supported.
     *
     * @return True will be returned if external crypto is supported on this
     *         device, or false otherwise.
     */
    public boolean isExtCryptoSupported() {
        return extCryptoSupported;
    }

    /**
     * Determines if a hardware OS key store is supported.
     *
     * @return True will be returned if a hardware OS key store is supported on this
     *         device, or false otherwise.
     */
    public boolean isHardwareOsKeysSupported() {
        return hardwareOsKeysSupported;
    }

    /**
     * Determines if the crypto SDK has been initialized.
     *
     * @return True will be returned if the crypto SDK has been initialized or false otherwise.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Determines if key attestation is supported or not.
     *
     * @return True will be returned if key attestation is supported on this device or false
     *         otherwise.
     */
    public boolean isKeyAttestationSupported() {
        return keyAttestationSupported;
    }

    /**
     * This method can be used to clear all contents from this SDK.
     *
     * @param currentContext An Android Context object should be provided.
     * @throws Exception If there is a problem with clearing the contents.
     */
    public void reset(Context currentContext) throws Exception {
        // Only files matching these suffixes and names are removed. Any other file in the app's
        // private storage is left untouched.
        for (String fileName : currentContext.fileList()) {
            if (fileName.endsWith(".public") || fileName.endsWith(".private")) {
                currentContext.deleteFile(fileName);
            }
            if (fileName.equals("s1.dat") || fileName.equals("s2.dat") || fileName.equals("s3.dat")) {
                currentContext.deleteFile(fileName);
            }
        }
        SharedPreferences defaultAppSettings = PreferenceManager.getDefaultSharedPreferences(currentContext);
        SharedPreferences.Editor appEditor = defaultAppSettings.edit();
        // The preference removals are written synchronously with commit(), so they are persisted
        // before reset returns.
        appEditor.remove("daon.cipher.2");
        appEditor.remove("revocation.check.time");
        appEditor.commit();
    }

    /**
     * This method should be called to complete initialization, i.e. the initialisation
     * that is common to TEE and non-TEE framework initialisation.
     *
     * @param initializeCallback The callback handler to provide notification of completion or failure.
     * @param errorThrown        A throwable that may have been thrown during the initialization process.
     */
    private void completeInitialize(Context currentContext,
                                    IInitializeCallback initializeCallback,
                                    Throwable errorThrown) {

        // If no error detected
        if (errorThrown == null) {
            try {
                // Detection runs before initialized is set. If it throws, the flag stays false and
                // the factories keep refusing to hand out instances.
                hardwareOsKeysSupported = detectHardwareOsKeys();
                // initialized becomes true before TeeCryptoInitializer runs. If that call throws,
                // the caller receives the error, but isInitialized() still reports true.
                initialized = true;
                TeeCryptoInitializer.initialize(currentContext);
            } catch (Throwable t) {
                // Return the error
                initializeCallback.onInitializeComplete(t);
                // Returning here stops the callback from being invoked a second time with a null
                // error.
                return;
            }
        } // else the error detected is passed on

        // Return to the caller
        initializeCallback.onInitializeComplete(errorThrown);
    }

    /**
     * Loads the configurable settings.
     */
    private void loadSettings(Bundle configOptions) {

        // If options have been provided
        if (configOptions != null) {
            // The default applies only when the key is absent. A null Bundle leaves the values
            // that initialize already reset.
            cipherAlgorithm = configOptions.getString(CIPHER_ALGORITHM_KEY, DEFAULT_CIPHER_ALGORITHM);
            // When the key is missing, caching defaults to true, matching the field's initial
            // value.
            cipherKeyCached = configOptions.getBoolean(CIPHER_KEY_CACHED_KEY, true);
        }
    }

    /**
     * Determines if hardware OS keys are available.
     *
     * @return True will be returned if hardware OS keys are available or false otherwise.
     */
    private boolean detectHardwareOsKeys() {

        // If marshmallow or above
        if (AndroidVersions.isMarshmallowOrAbove()) {

            try {

                // A random alias keeps this probe key from colliding with any key the SDK or the
                // app has stored under a fixed alias.
                String keyStoreAlias = UUID.randomUUID().toString();

                // Attempt to generate an asymmetric key in the Android Key Store
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
                // The probe key is EC P-256 with SHA-256 and no user authentication, so generation
                // never waits for a lock-screen credential.
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                        keyStoreAlias, KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_DECRYPT)
                        .setAlgorithmParameterSpec(new ECGenParameterSpec("secp256r1"))
                        .setDigests(KeyProperties.DIGEST_SHA256)
                        .setUserAuthenticationRequired(false);

                // If Android Nougat or above
                if (AndroidVersions.isNougatOrAbove()) {

                    Log.d("DAON", "Android N and above: Try key attestation");
                    // The challenge content is not checked anywhere. It only has to be non-null to
                    // ask the keystore for an attestation certificate chain.
                    builder.setAttestationChallenge(new byte[] {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08});
                }

                keyPairGenerator.initialize(builder.build());
                KeyPair keyPair = null;
                try {
                    keyPair = keyPairGenerator.generateKeyPair();

                    if (AndroidVersions.isNougatOrAbove()) {
                        Log.d("DAON", "Android N and above: Key with attestation generated successfully. Attestation supported.");
                        // Attestation counts as supported only when a key generated with a
                        // challenge succeeds, and only on Nougat or later.
                        keyAttestationSupported = true;
                    }
                } catch (Exception e) {

                    Log.e("DAON", "Generate key exception", e);

                    // If Android Nougat or above
                    if (AndroidVersions.isNougatOrAbove()) {

                        Log.d("DAON", "Android N and above: Generate key with key attestation failed. Try without key attestation");

                        // Clearing the challenge lets the retry test plain hardware key support on
                        // devices that reject attestation requests.
                        builder.setAttestationChallenge(null);

                        try {
                            // A fresh generator instance is obtained before re-initializing with
                            // the spec that has no attestation.
                            keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
                            keyPairGenerator.initialize(builder.build());
                            keyPair = keyPairGenerator.generateKeyPair();
                        } catch (Exception genKeyExcp) {
                            Log.e("DAON", "Generate key without attestation exception", genKeyExcp);
                            throw genKeyExcp;
                        }

                        Log.d("DAON", "Android N and above: Key without attestation generated successfully. Attestation not supported.");

                    } else {
                        Log.e("DAON", "Throw exception");
                        // Before Nougat there is no fallback, so the failure propagates to the
                        // outer catch and detection returns false.
                        throw e;
                    }
                }

                // Determine whether generated asymmetric key is inside secure hardware
                KeyFactory keyFactory = KeyFactory.getInstance(KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
                // KeyInfo can only be obtained through an AndroidKeyStore KeyFactory for keys held
                // in that store.
                KeyInfo keyInfo = keyFactory.getKeySpec(keyPair.getPrivate(), KeyInfo.class);

                boolean hardwareOsKeys = keyInfo.isInsideSecureHardware();
                Log.d("DAON", "Asym key in hardware: " + hardwareOsKeys);

                // Remove generated asymmetric key
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // The AndroidKeyStore must be loaded with a null parameter before its entries can
                // be accessed.
                keyStore.load(null);
                // The probe key is deleted so that each initialize does not leave a keystore entry
                // behind. If an earlier step throws, this deletion is skipped.
                keyStore.deleteEntry(keyStoreAlias);

                return hardwareOsKeys;

            } catch (Exception e) {
                // Any failure during detection, including a failed fallback, is treated as "no
                // hardware keys" and is not reported to the caller.
                Log.e("DAON", "Failed to check for hardware OS key support.", e);
            }
        }

        return false;
    }

    /**
     * The interface to implement to receive notification of completion of the crypto SDK
     * initialization.
     */
    public interface IInitializeCallback {

        /**
         * This method is will be called on completion of the crypto SDK initialization.
         *
         * @param errorThrown Will be null if the initialization is successful or not null if
         *                    a throwable has been raised.
         */
        void onInitializeComplete(Throwable errorThrown);
    }
}
