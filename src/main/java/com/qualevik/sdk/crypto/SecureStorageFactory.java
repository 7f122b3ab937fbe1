package com.qualevik.sdk.crypto;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.qualevik.sdk.crypto.cipher.AbstractCryptography;
import com.qualevik.sdk.crypto.cipher.PasswordCryptography;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;
import com.qualevik.sdk.crypto.storage.CryptoSecureStorage;
import com.qualevik.sdk.crypto.support.AttestedHardwareKeystoreMethod;
import com.qualevik.sdk.crypto.support.CipherKeyProvider;
import com.qualevik.sdk.crypto.support.HardwareKeystoreMethod;
import com.qualevik.sdk.crypto.support.HardwareOsMethod;
import com.qualevik.sdk.crypto.support.SecurityMethod;
import com.qualevik.sdk.crypto.support.SoftwareAttestedKeystoreMethod;
import com.qualevik.sdk.crypto.support.SoftwareKeystoreMethod;
import com.qualevik.sdk.crypto.support.SoftwareNoKeystoreMethod;
import com.qualevik.sdk.crypto.support.SoftwareMethod;
import com.qualevik.sdk.crypto.support.TeeMethod;
import com.qualevik.sdk.crypto.keystore.AndroidSecureKeyStore;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This factory can be used to provide access to implementations of SecureStorage and
 * SecureKeyStore. Options can be passed to the factory methods so that they are passed on
 * to the implementation on initialization.
 */
public class SecureStorageFactory {

    /**
     * These are public and mutable, and every call reads them directly. Changing them affects all
     * later factory calls that do not supply their own keyStoreOrder.
     */
    public static List<String> defaultKeyStoreOrder;
    public static Map<String, SecurityMethod> securityMethods;

    static {

        // Generate a list of default key store methods in priority order, along with the
        // corresponding security method classes to be used.
        defaultKeyStoreOrder = new ArrayList<String>();

        // Hardware keystore with attestation
        defaultKeyStoreOrder.add("HardwareKeystoreAttested");

        // Software keystore with attestation
        defaultKeyStoreOrder.add("SoftwareKeystoreAttested");

        // Hardware keys in OS
        defaultKeyStoreOrder.add("HardwareOS");

        // Hardware keystore
        defaultKeyStoreOrder.add("HardwareKeystore");

        // Software keystore
        defaultKeyStoreOrder.add("SoftwareKeystore");

        // Software without keystore
        defaultKeyStoreOrder.add("SoftwareNoKeystore");

        // Software
        defaultKeyStoreOrder.add("Software");

        // TEE crypto framework
        defaultKeyStoreOrder.add("TEE");

        // Map security method identifiers to security method classes.
        securityMethods = new HashMap<String, SecurityMethod>();
        // Each identifier in defaultKeyStoreOrder needs an entry here. A name without one is
        // skipped with a warning instead of failing.
        securityMethods.put("HardwareKeystoreAttested", new AttestedHardwareKeystoreMethod());
        securityMethods.put("SoftwareKeystoreAttested", new SoftwareAttestedKeystoreMethod());
        securityMethods.put("HardwareOS", new HardwareOsMethod());
        securityMethods.put("HardwareKeystore", new HardwareKeystoreMethod());
        securityMethods.put("SoftwareKeystore", new SoftwareKeystoreMethod());
        securityMethods.put("SoftwareNoKeystore", new SoftwareNoKeystoreMethod());
        securityMethods.put("Software", new SoftwareMethod());
        securityMethods.put("TEE", new TeeMethod());
    }

    /**
     * This method provides access to the default implementation of the Cryptography interface.
     *
     * @return Returns an instance of the Cryptography interface.
     */
    public static Cryptography getCryptographyInstance() {
        return new AbstractCryptography();
    }

    /**
     * Determines if the user has requested the use of a specified key store or if
     * automatic key store selection is to be used.
     *
     * @param configOptions The key store configuration options.
     * @return True will be returned if the user has requested the use of a specific
     *         key store. False otherwise.
     */
    public static boolean isSpecifiedKeyStoreRequested(Bundle configOptions) {

        if (configOptions != null) {
            // When set, isAvailable() is not consulted, so every listed method is attempted in
            // order, including unavailable ones.
            return configOptions.getBoolean("useSpecifiedKeyStore", false);
        }
        else {
            return false;
        }
    }

    /**
     * This method provides access to an instance of the Cryptography interface. The given
     * password will be used to encrypt data.
     *
     * @param password A string containing the password.
     * @return Returns an instance of the Cryptography interface.
     */
    public static Cryptography getCryptographyInstance(String password) {
        // Each call creates a new PasswordCryptography bound to the given password. Instances are
        // never cached or shared.
        return new PasswordCryptography(password);
    }

    /**
     * This method checks that the crypto SDK is initialized.
     *
     * @throws SecurityFactoryException Will be thrown if the crypto SDK has not been initialized.
     */
    public static void ensureInitialized()
            throws SecurityFactoryException {
        if (!CryptoSdk.getInstance().isInitialized()) {
            throw new SecurityFactoryException("The crypto SDK has not been initialized.");
        }
    }

    /**
     * This method returns a key store instance based on the available hardware/OS features.
     *
     * @param currentContext An Android Context object should be provided.
     * @param configOptions  The key store configuration options.
     * @return An instance of SecureKeyStore will be returned.
     * @throws SecurityFactoryException If the key store instance cannot be created for the
     *                                  current platform.
     */
    public static SecureKeyStore getKeyStoreInstance(Context currentContext,
                                                     Bundle configOptions)
            throws SecurityFactoryException {
        ensureInitialized();

        SecureKeyStore keyStoreImpl = null;

        // Obtain security method search list
        List<String> keyStoreOrder = getKeyStoreOrder(configOptions);

        // Search the list for the first key store that is supported
        boolean specifiedKeyStoreRequested = isSpecifiedKeyStoreRequested(configOptions);
        // A method that throws during creation is logged, and the loop moves on to the next name.
        // Only exhausting the list is treated as an error.
        for (String keyStoreName : keyStoreOrder) {

            // Determine if the key store type is supported.
            SecurityMethod securityMethod = securityMethods.get(keyStoreName);
            if (securityMethod == null) {
                Log.w("DAON", "Ignoring unrecognized security method: " + keyStoreName);
                continue;
            }
            // Availability filtering applies only to automatic selection. A specified key store is
            // tried even when it reports itself unavailable.
            if ((!specifiedKeyStoreRequested) && (!securityMethod.isAvailable())) {
                Log.w("DAON", "Ignoring unavailable security method: " + keyStoreName);
                continue;
            }

            try {
                keyStoreImpl = securityMethod.createKeyStore(currentContext, configOptions);
                break;
            } catch (Exception e) {

                // Log the exception and try the next key store type.
                Log.e("DAON", "Failed to get secure storage implementation for security method: "
                        + keyStoreName + ". Try next method if possible.", e);
            }
        }

        // Reached when every entry was unrecognized, unavailable or threw, or when the configured
        // list held only such names.
        if (keyStoreImpl == null) {
            throw new SecurityFactoryException("No secure key store implementation could be created.");
        }

        return keyStoreImpl;
    }

    /**
     * This method returns a secure storage instance based on the available hardware/OS features.
     *
     * @param currentContext An Android Context object should be provided.
     * @return An instance of SecureStorage will be returned suitable for the detected platform
     * version.
     * @throws SecurityFactoryException If the secure storage instance cannot be created for the
     *                                  current platform.
     */
    public static SecureStorage getStorageInstance(Context currentContext)
            throws SecurityFactoryException {

        // Forward request supplying empty config options.
        return getStorageInstance(currentContext, new Bundle());
    }

    /**
     * This method returns a secure storage instance based on the available hardware/OS features.
     *
     * @param currentContext An Android Context object should be provided.
     * @param configOptions  The secure storage configuration options.
     * @return An instance of SecureStorage will be returned suitable for the detected platform
     * version.
     * @throws SecurityFactoryException If the secure storage instance cannot be created for the
     *                                  current platform.
     */
    public static SecureStorage getStorageInstance(Context currentContext,
                                                   Bundle configOptions)
            throws SecurityFactoryException {

        // Confirm that the SDK has been initialized.
        ensureInitialized();

        SecureStorage storageImpl = null;

        // Obtain security method search list
        List<String> keyStoreOrder = getKeyStoreOrder(configOptions);

        // Search the list for the first key store that is supported
        boolean specifiedKeyStoreRequested = isSpecifiedKeyStoreRequested(configOptions);
        // The search logic is the same as getKeyStoreInstance, but createStorage is called instead
        // of createKeyStore.
        for (String keyStoreName : keyStoreOrder) {

            // Determine if the key store type is supported.
            SecurityMethod securityMethod = securityMethods.get(keyStoreName);
            if (securityMethod == null) {
                Log.w("DAON", "Ignoring unrecognized security method: " + keyStoreName);
                continue;
            }
            if ((!specifiedKeyStoreRequested) && (!securityMethod.isAvailable())) {
                Log.w("DAON", "Ignoring unavailable security method: " + keyStoreName);
                continue;
            }

            try {
                storageImpl = securityMethod.createStorage(currentContext, configOptions);
                break;
            } catch (Exception e) {

                // Log the exception and try the next key store type.
                Log.e("DAON", "Failed to get secure storage implementation for security method: "
                        + keyStoreName + ". Try next method if possible.", e);
            }
        }

        if (storageImpl == null) {
            throw new SecurityFactoryException("No secure storage implementation could be created.");
        }

        return storageImpl;
    }

    /**
     * Get the ordered list of key stores that should be searched.
     *
     * @param configOptions The area that contains the options to configure the key store selection process.
     * @return The ordered list of key store identifiers that should be searched.
     */
    public static List<String> getKeyStoreOrder(Bundle configOptions) {

        // Obtain a reference to the default key store order.
        List<String> keyStoreOrder = defaultKeyStoreOrder;

        // If custom key store order is configured
        if (configOptions != null) {

            // A missing or empty "keyStoreOrder" string yields null or an empty list, and both
            // fall back to the default order.
            List<String> configuredKeyStoreOrder = parseKeyStoreOrder(configOptions.getString("keyStoreOrder"));

            // If a usable key store order has been configured
            if ((configuredKeyStoreOrder != null) && (configuredKeyStoreOrder.size() > 0)) {
                // Only a non-empty parsed list replaces the default. Entries are not validated
                // here, so unknown names are skipped later in the search loop.
                keyStoreOrder = configuredKeyStoreOrder;
            }
        }

        return keyStoreOrder;
    }

    /**
     * Parses the configured key store order and gets a list of key store identifiers.
     *
     * @param configuredKeyStoreOrder The configured key store order.
     * @return A list of key store identifiers converted from the configured key store order.
     */
    public static List<String> parseKeyStoreOrder(String configuredKeyStoreOrder) {

        // If no key store order has been configured.
        if (configuredKeyStoreOrder == null) {
            // Null is returned instead of an empty list so that callers can tell "not configured"
            // from "configured empty". getKeyStoreOrder treats both the same way.
            return null;
        }

        ArrayList<String> keyStoreOrder = new ArrayList<String>();

        // If the configured key store order is not empty.
        if (configuredKeyStoreOrder.length() > 0) {

            // Comma-separated values are split without dropping empty pieces. For example, "TEE,
            // ,Software" gives ["TEE", "", "Software"], and the blank name is later ignored as
            // unrecognized.
            String[] keyStoreList = configuredKeyStoreOrder.split(",");

            // Add each key store to the list of key store identifiers.
            for (String keyStore: keyStoreList) {
                // Trimming lets whitespace around the commas still match the map keys exactly.
                keyStoreOrder.add(keyStore.trim());
            }
        }

        return keyStoreOrder;
    }

    /**
     * This method returns a key store instance that uses a user defined password.
     *
     * @param currentContext An Android Context object should be provided.
     * @param password A user defined password.
     * @param configOptions The area that contains the options to configure the key generation process.
     *
     * @return An instance of SecureKeyStore will be returned suitable for the detected platform
     *         version.
     *
     * @throws SecurityFactoryException If the key store instance cannot be created for the
     *                                  current platform.
     */
    public static SecureKeyStore getKeyStoreInstance(Context currentContext,
                                                     String password,
                                                     Bundle configOptions)
            throws SecurityFactoryException, NoSuchAlgorithmException {
        // The password-based key store always uses the default cipher algorithm for its cipher
        // key, whatever algorithm was configured.
        ensureInitialized();

        // The password is not supplied
        if (password == null) {
            // A null password falls back to automatic key store selection with the same options.
            return getKeyStoreInstance(currentContext, configOptions);
        }

        // The password is supplied
        return new AndroidSecureKeyStore(
                currentContext,
                new PasswordCryptography(password),
                CipherKeyProvider.getKey(currentContext, CryptoSdk.DEFAULT_CIPHER_ALGORITHM),
                configOptions);
    }

    /**
     * This method returns a secure storage instance that uses a user defined password.
     *
     * @param currentContext An Android Context object should be provided.
     * @param password A user defined password.
     * @param configOptions The area that contains the options to configure the key generation process.
     *
     * @return An instance of SecureStorage will be returned suitable for the detected platform
     *         version.
     *
     * @throws SecurityFactoryException If the secure storage instance cannot be created for the
     *                                  current platform.
     */
    public static SecureStorage getStorageInstance(Context currentContext,
                                                   String password,
                                                   Bundle configOptions)
            throws SecurityFactoryException {
        ensureInitialized();

        // The password is not supplied
        if (password == null) {
            // A null password defers to the non-password overload, which runs the normal security
            // method search.
            return getStorageInstance(currentContext, configOptions);
        }

        // The password is supplied
        return new CryptoSecureStorage(
                currentContext,
                new PasswordCryptography(password),
                CipherKeyProvider.getKey(currentContext, CryptoSdk.DEFAULT_CIPHER_ALGORITHM));
    }

    /**
     * This method returns a secure storage instance that uses a user defined password.
     *
     * @param currentContext An Android Context object should be provided.
     * @param password A user defined password.
     *
     * @return An instance of SecureStorage will be returned suitable for the detected platform
     * version.
     *
     * @throws SecurityFactoryException If the secure storage instance cannot be created for the
     *                                  current platform.
     */
    public static SecureStorage getStorageInstance(Context currentContext, String password)
            throws SecurityFactoryException {

        // If password not supplied
        if (password == null) {

            // Forward call with empty config options.
            return getStorageInstance(currentContext, new Bundle());
        }

        // This overload calls neither ensureInitialized nor any initialization check before
        // building password-based storage.
        return new CryptoSecureStorage(currentContext, new PasswordCryptography(password),
                CipherKeyProvider.getKey(currentContext, CryptoSdk.DEFAULT_CIPHER_ALGORITHM));
    }
}
