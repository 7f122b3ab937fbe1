package com.qualevik.sdk.crypto.cipher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.qualevik.sdk.crypto.codec.ObfuscatedStreamCodec;
import com.qualevik.sdk.crypto.util.AndroidVersions;
import com.qualevik.sdk.crypto.util.Encoding;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key alias, file names and preference keys are fixed, so one app data directory holds exactly one
 * current key and at most one legacy key of each kind.
 */
public class CipherKeyManager implements KeyProvider {

    /* This class only supports a single key used for symmetric encryption. The keys are generated
     * as needed. If the device supports it then the key is created and stored in the Android Key
     * Store. For devices that don't support the Android Key Store the backup plan is to store a
     * random pair of passwords using a basic obfuscation technique and use them to store the key
     * in a BKS key store file in the app's files dir.
     */

    // loads a key from the Android Key Store, or from a BKS key store file whose passwords are
    // generated and kept on files
    private SecretKey loadKey(Context context) throws Exception {
        // The Android Key Store is tried first; if it has no entry under the alias, the BKS files
        // are still checked, so a key saved there on an earlier run is not lost.
        if (AndroidVersions.supportsKeyStore()) {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey(
                    "ca436a30-4b8c-4f95-9d70-df9fbec161bb", null);
            if (key != null) {
                return key;
            }
        }

        // s2.dat holds the store password and s3.dat the entry password; both must exist before
        // the store is opened, otherwise null is returned and getKey creates a new key.
        byte[] file2 = readFile(context, "s2.dat");
        if (file2 != null) {
            ObfuscatedStreamCodec decoder = new ObfuscatedStreamCodec();
            decoder.initRandom();

            String password = decoder.decodeFromBytes(file2);
            byte[] file3 = readFile(context, "s3.dat");
            if (file3 != null) {
                String pword = decoder.decodeFromBytes(file3);
                KeyStore.PasswordProtection protection =
                        new KeyStore.PasswordProtection(pword.toCharArray());
                // openKeyStore creates and saves an empty s1.dat when none exists, so a missing
                // store file gives a null entry rather than an exception.
                KeyStore keyStore = openKeyStore(context, "s1.dat", password.toCharArray());
                KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry(
                        "ca436a30-4b8c-4f95-9d70-df9fbec161bb", protection);
                if (entry != null) {
                    return entry.getSecretKey();
                }
            }
        }
        return null;
    }

    // loads a key from the apps shared preferences
    private SecretKey loadPreferenceKey(Context context) throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String hex = preferences.getString("daon.cipher.2", null);
        if (hex != null) {
            byte[] bytes = Encoding.decode(hex);
            return new SecretKeySpec(bytes, "AES");
        }
        return null;
    }

    // gets the stored key, generating and storing a new one if none exists yet
    public SecretKey getKey(Context context) {
        SecretKey secretKey;
        try {
            // Any failure while loading returns null here rather than generating a key, so an
            // unreadable store is never replaced with a new key.
            secretKey = loadKey(context);
        } catch (Exception ex) {
            Log.e("CRYPTO", "Failed to get cipher key.", ex);
            return null;
        }

        if (secretKey == null) {
            // generates a key to the best Android can offer
            if (AndroidVersions.supportsKeyStore()) {
                try {
                    // The Key Store spec fixes CBC with PKCS7 padding and encrypt/decrypt
                    // purposes; a cipher using this key with other settings is refused by the Key
                    // Store.
                    KeyGenerator keyGen = KeyGenerator.getInstance("AES", "AndroidKeyStore");
                    KeyGenParameterSpec spec =
                            new KeyGenParameterSpec.Builder("ca436a30-4b8c-4f95-9d70-df9fbec161bb",
                                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                                    .setUserAuthenticationRequired(false)
                                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                                    .build();
                    keyGen.init(spec);
                    secretKey = keyGen.generateKey();
                } catch (Exception ex) {
                    Log.e("CRYPTO", "Failed to generate cipher key.", ex);
                    return null;
                }
            } else {
                try {
                    // generate a few passwords
                    ObfuscatedStreamCodec encoder = new ObfuscatedStreamCodec();
                    encoder.initRandom();
                    String password = generateRandomPassword();
                    String pword = generateRandomPassword();

                    // store the passwords to a couple of files obfuscated with a simple scheme
                    writeFile(context, "s2.dat", encoder.encodeToBytes(password));
                    writeFile(context, "s3.dat", encoder.encodeToBytes(pword));

                    // generate a key
                    KeyGenerator keyGen = KeyGenerator.getInstance("AES");
                    keyGen.init(256);
                    secretKey = keyGen.generateKey();

                    // store the key in a Java BKS key store type, either by opening an existing one
                    // or by saving a new one
                    char[] pass1 = password.toCharArray();
                    // Any earlier s1.dat holds no usable entry, so it is removed; this then creates
                    // and saves an empty s1.dat, which is overwritten with the populated store below.
                    getFile(context, "s1.dat").delete();
                    KeyStore keyStore = openKeyStore(context, "s1.dat", pass1);
                    KeyStore.SecretKeyEntry entry = new KeyStore.SecretKeyEntry(secretKey);
                    KeyStore.PasswordProtection protection =
                            new KeyStore.PasswordProtection(pword.toCharArray());

                    // set the entry in the key store and save it to the key store file
                    keyStore.setEntry("ca436a30-4b8c-4f95-9d70-df9fbec161bb", entry, protection);
                    OutputStream out = new FileOutputStream(getFile(context, "s1.dat"));
                    // The store is protected with the s2.dat password and the entry with the
                    // s3.dat password; loadKey reads them back in that same order.
                    keyStore.store(out, pass1);
                } catch (Exception ex) {
                    Log.e("CRYPTO", "Failed to generate cipher key.", ex);
                    return null;
                }
            }
        }
        return secretKey;
    }

    // gets any 'legacy' key to enable backwards compatibility
    public SecretKey getLegacyKey(Context context) {
        try {
            if (AndroidVersions.supportsKeyStore()) {
                SecretKey legacyKey = loadLegacyKeyStoreKey();
                if (legacyKey != null) {
                    return legacyKey;
                }
            }
            return loadPreferenceKey(context);
        } catch (Exception ex) {
            Log.e("CRYPTO", "Failed to get legacy key.", ex);
            return null;
        }
    }

    // removes any 'legacy' key to leave things in a tidy state
    public void removeLegacyKey(Context context) {
        try {
            if (AndroidVersions.supportsKeyStore()) {
                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                keyStore.load(null);
                // When the legacy Key Store entry is deleted, the method returns without touching
                // preferences, so a preference copy left beside it survives this call.
                if (keyStore.containsAlias("daon.cipher.2")) {
                    keyStore.deleteEntry("daon.cipher.2");
                    return;
                }
            }
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String hex = preferences.getString("daon.cipher.2", null);
            if (hex != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("daon.cipher.2");
                // commit writes synchronously, so the value is gone once this method returns.
                editor.commit();
            }
        } catch (Exception ex) {
            Log.e("CRYPTO", "Failed to remove legacy key.", ex);
        }
    }

    // loads a 'legacy' key from the Android Key Store
    private SecretKey loadLegacyKeyStoreKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        return (SecretKey) keyStore.getKey("daon.cipher.2", null);
    }

    // reads the specified file from the internal files dir, or returns null if it doesn't exist
    private byte[] readFile(Context context, String filename) throws Exception {
        File file = getFile(context, filename);
        if (!file.exists()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The buffer is sized by available(), and a single read may return fewer bytes than that;
        // the whole array is returned even so.
        byte[] buffer = new byte[in.available()];
        try {
            in.read(buffer);
        } finally {
            in.close();
        }
        return buffer;
    }

    // writes the specified bytes to the filename in the internal files dir
    private void writeFile(Context context, String filename, byte[] bytes) throws Exception {
        File file = getFile(context, filename);
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }

    // generates a random string to use as a password which works with key stores
    private String generateRandomPassword() {
        SecureRandom rng = new SecureRandom();
        byte[] bytes = new byte[10];
        rng.nextBytes(bytes);
        // 10 random bytes give the password its entropy; Encoding turns them into a string that a
        // key store password accepts.
        return Encoding.encode(bytes);
    }

    // open or create a normal Java BKS key store
    private KeyStore openKeyStore(Context context, String filename, char[] password)
            throws Exception {
        File file = getFile(context, filename);
        KeyStore keyStore = KeyStore.getInstance("BKS");
        if (file.exists()) {
            InputStream is = new FileInputStream(file);
            keyStore.load(is, password);
        } else {
            keyStore.load(null, null);
            OutputStream out = new FileOutputStream(file);
            keyStore.store(out, password);
        }
        return keyStore;
    }

    // simple utility to get the specified filename from the internal files dir
    private File getFile(Context context, String filename) {
        return new File(context.getFilesDir(), filename);
    }
}
