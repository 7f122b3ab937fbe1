/*
 * Stores and uses asymmetric key pairs and AES secret keys. It prefers app-private files encrypted
 * with wrappingKey and falls back to the platform AndroidKeyStore. On API M and later, keys are
 * generated inside AndroidKeyStore. Earlier versions generate keys in software and persist them
 * through cryptography.encrypt as "<alias>.public" (X.509 bytes) and "<alias>.private" (PKCS#8 or
 * raw AES bytes). Every lookup tries the file first and asks AndroidKeyStore only when the file is
 * missing or cannot be decrypted or parsed. The algorithm, keySize and curve fields govern
 * generation, file parsing, cipher and signature choice, so they must match keys already stored.
 */
package com.qualevik.sdk.crypto.keystore;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import com.qualevik.sdk.crypto.CryptoSdk;
import com.qualevik.sdk.crypto.Cryptography;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.util.KeyAttestationPatch;
import com.qualevik.sdk.crypto.util.AndroidVersions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

public class AndroidSecureKeyStore implements SecureKeyStore {
	
	private static final String KEY_ALGORITHM_RSA = "RSA";
	private static final String KEY_ALGORITHM_EC = "EC";
	
	// Android key attestation certificate extension
	private static final String ANDROID_KEY_ATTESTATION_OID = "1.3.6.1.4.1.11129.2.1.17";
	
	public Context context;
	public Cryptography cryptography;
	/**
	 * Symmetric key handed to cryptography for every key file read and write; when cryptography is
	 * null, no key file is ever written or read.
	 */
	public SecretKey wrappingKey;
	/**
	 * Only "RSA" or "EC" can come from configureAlgorithm; the same value picks the KeyFactory
	 * used to parse key files, so a file written under the other algorithm parses to null.
	 */
	public String algorithm = KEY_ALGORITHM_RSA;
	/**
	 * Used only when algorithm is RSA.
	 */
	public int keySize = 2048;
	/**
	 * Used only when algorithm is EC.
	 */
	public String curve = "secp256r1"; 
	/**
	 * Taken from config without checks and returned unchanged by getType.
	 */
	public String storeType = "Software";
	
    /**
     * With a null config the defaults RSA, 2048 bits, secp256r1 and "Software" stay in place; an
     * unsupported algorithm throws before storeType is read.
     */
    public AndroidSecureKeyStore(Context context, Cryptography cryptography, SecretKey wrappingKey, Bundle config) throws NoSuchAlgorithmException {
        super();
        this.context = context;
        this.cryptography = cryptography;
        this.wrappingKey = wrappingKey;
        if (config != null) {
            configureAlgorithm(
            		config.getString("key.property.algorithm", KEY_ALGORITHM_RSA),
            		config.getInt("key.property.size", 2048),
            		config.getString("key.property.curve", "secp256r1"));
            storeType = config.getString("keystore.property.type", "Software");
        }
    }
    
    /**
     * Tries the encrypted ".private" file first, then AndroidKeyStore with a null password. Only
     * NoSuchAlgorithmException and KeyStoreException become null; load and getKey errors of other
     * types propagate, and the cast throws if the alias holds a non-private key.
     */
    private PrivateKey getPrivateKey(String alias) throws Exception {
    	PrivateKey key = loadPrivateKeyFromFile(alias);
    	if (key != null) {
    		return key;
    	} else {
    		try {
				KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
				keyStore.load(null);
				return (PrivateKey) keyStore.getKey(alias, null);
			} catch (NoSuchAlgorithmException ex) {
				
			} catch (KeyStoreException ex) {
				
			}
    	}
    	return null;
    }
    
    /**
     * Reads the same ".private" file used for private keys and wraps whatever bytes decrypt as an
     * AES key, with no length check; any exception, including a missing file, yields null.
     */
    private SecretKey loadSecretKeyFromFile(String alias) {
        if (alias != null && cryptography != null) {
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                cryptography.decrypt(
                        openKeyFileInput(alias, "private"),
                        byteArrayOutputStream,
                        wrappingKey);
                byte[] key = byteArrayOutputStream.toByteArray();
                if (key == null) {
                    return null;
                }
                return new SecretKeySpec(key, "AES");
            } catch (Exception e) {
                
            }
        }
        return null;
    }
	 
	/**
	 * Any algorithm other than EC signs with SHA256withRSA.
	 */
	public String getSignatureAlgorithm() {
		if (KEY_ALGORITHM_EC.equals(algorithm)) {
			return "SHA256withECDSA";
		} else {
			return "SHA256withRSA";
		}
	}
	
	/**
	 * Decrypts "<alias>.public" and parses it as X.509 with the current algorithm; every failure
	 * yields null.
	 */
	public PublicKey loadPublicKeyFromFile(String alias) {
		if (alias != null && cryptography != null) {
			try {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				cryptography.decrypt(
						openKeyFileInput(alias, "public"), 
						byteArrayOutputStream,
						wrappingKey);
				byte[] key = byteArrayOutputStream.toByteArray();
			    if (key == null) {
			        return null;
			    }
				KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
				X509EncodedKeySpec spec = new X509EncodedKeySpec(key);
				return keyFactory.generatePublic(spec);
			} catch (Exception e) {
				
			}
		}
		return null;
	}
	
    /**
     * On M and later, generateKeyPair logs and swallows generation errors, so success is judged by
     * whether a public key can be read. On null, the alias is removed and generation runs once
     * more; the second result is not checked.
     */
    @Override
    @SuppressWarnings("deprecation")
	public void createKeyPair(String keyName, Bundle extras) throws Exception {
		generateKeyPair(keyName, extras);
    	PublicKey key = getPublicKey(keyName);
    	if (key == null) {
    		Log.d("DAON", "Keystore: Public key is null. Retrying...");
    		// Something went wrong with the key creation.
    		removeKey(keyName);
			if (KeyAttestationPatch.isApplied()) {
				Log.d("DAON", "Keystore: Key Attestation Patch applied");
			}
    		generateKeyPair(keyName, extras);
    	}
    }

	@Override
	public void createSecretKey(String keyName, Bundle extras) throws Exception {
		// hasKey counts any entry under the alias, so an existing key pair also stops secret key
		// creation.
		if (hasKey(keyName)) {
			// Already exists so return.
			return;
		}

		boolean userAuthenticationRequired = false;
		if (extras != null) {
			userAuthenticationRequired = extras.getBoolean("key.property.authentication.required", false);
		}

		// On M and later the AES key lives only in AndroidKeyStore, limited to CBC with PKCS7
		// padding; before M a 256-bit software key is encrypted into "<alias>.private".
		if (AndroidVersions.isMOrLater()) {
			KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
			keyGenerator.init(new KeyGenParameterSpec.Builder(keyName,
					KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setUserAuthenticationRequired(userAuthenticationRequired)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.build());
			keyGenerator.generateKey();
		} else {
			KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES);
			keyGenerator.init(256);
			SecretKey key = keyGenerator.generateKey();
			storeSecretKey(key, keyName);
		}
	}

	@Override
	public byte[] decrypt(String alias, byte[] encrypted) throws Exception {
		// Returns null rather than throwing when no private key exists for the alias.
		PrivateKey key = getPrivateKey(alias);
		if (key == null) {
			return null;
		}
    	// For RSA, PKCS#1 v1.5 matches the encryption padding set on keys generated on M and
    	// later.
    	Cipher cipher = Cipher.getInstance((KEY_ALGORITHM_RSA.equals(algorithm))? "RSA/ECB/PKCS1Padding": "DES");
    	cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(encrypted);
	}


	@Override
	public byte[] encrypt(String alias, byte[] decrypted) throws Exception {
		// The public key comes from the ".public" file or from the AndroidKeyStore certificate, so
		// this needs no user authentication.
		PublicKey key = getPublicKey(alias);
		if (key == null) {
			return null;
		}
		Cipher cipher = Cipher.getInstance((KEY_ALGORITHM_RSA.equals(algorithm))? "RSA/ECB/PKCS1Padding": "DES");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(decrypted);
	}

	@Override
	public Date getDate(String alias) throws Exception {
		// Is the key file present?
		Date date = getKeyFileDate(alias, "private");
		// A key file's last-modified time wins; otherwise AndroidKeyStore's creation date is used,
		// which is null for an unknown alias.
		if (date != null) {
			return date;
		} else {
			try {
				KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
				keyStore.load(null);
				return keyStore.getCreationDate(alias);
			} catch (NoSuchAlgorithmException ex) {

			} catch (KeyStoreException ex) {

			}
		}
		return null;
	}

	@Override
	public String getKeyAttestationData(String keyName) throws Exception {

		if (AndroidVersions.isNOrLater()) {
			KeyStore keystore = KeyStore.getInstance("AndroidKeyStore");
			keystore.load(null);
			Certificate[] certificates = keystore.getCertificateChain(keyName);

			if (certificates != null) {
				String[] chain = new String[certificates.length];
				int i = 0;
				for (Certificate certificate : certificates) {
					if (i == 0) {
						// Check that this is the attestation certificate.
						X509Certificate x509Certificate = (X509Certificate) certificate;
						byte[] extensionValue = x509Certificate.getExtensionValue(ANDROID_KEY_ATTESTATION_OID);
						if (extensionValue == null) {
							// This is not the leaf certificate with the Key Attestation Android extension
							return null;
						}
					}

					// Convert to base64 string.
					byte[] encoded = certificate.getEncoded();
					// Base64.DEFAULT wraps lines and appends a newline, so each array entry
					// contains newline characters.
					chain[i] = new String(Base64.encode(encoded, Base64.DEFAULT));
					i++;
				}
				return new JSONArray(chain).toString();
			}
		}

		return null;
	}

	@Override
	public PublicKey getPublicKey(String alias) throws Exception {
		PublicKey publicKey = loadPublicKeyFromFile(alias);
		if (publicKey != null) {
			return publicKey;
		} else {
			try {
				KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
				keyStore.load(null);
				Certificate cert = keyStore.getCertificate(alias);
				if (cert != null) {
					return cert.getPublicKey();
				}
			} catch (NoSuchAlgorithmException ex) {

			} catch (KeyStoreException ex) {

			}
		}
		return null;
	}

    @Override
    public SecretKey getSecretKey(String keyName) throws Exception {

	    SecretKey key = loadSecretKeyFromFile(keyName);
	    if (key != null) {
	    	return key;
	    } else {
		    try {
				KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
				keyStore.load(null);
				return (SecretKey) keyStore.getKey(keyName, null);
			} catch (NoSuchAlgorithmException ex) {

			} catch (KeyStoreException ex) {

			}
	    }
	    return null;
    }

    @Override
    public Signature getSignature(String keyName) throws Exception {
    	PrivateKey key = getPrivateKey(keyName);
		if (key == null) {
			return null;
		}
        Signature signature = Signature.getInstance(getSignatureAlgorithm());
        signature.initSign(key, new SecureRandom());
    	return signature;
    }

    @Override
    public String getType() {
    	return storeType;
    }

	@Override
	public boolean hasKey(String alias) throws Exception {
		if (loadPrivateKeyFromFile(alias) != null) {
			return true;
		}
		if (loadSecretKeyFromFile(alias) != null) {
			return true;
		}
		try {
			KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);
			return keyStore.containsAlias(alias);
		} catch (NoSuchAlgorithmException ex) {

		} catch (KeyStoreException ex) {

		}
		return false;
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean isStoredInHardware(String keyName) throws Exception {
		// Asks AndroidKeyStore's KeyFactory for KeyInfo on M and later; any earlier version or a
		// missing key reports false.
		if (AndroidVersions.isMOrLater()) {
			// Get the private key which can determine if it is secure key inside a hardware-backed Android Keystore or not.
			PrivateKey key = getPrivateKey(keyName);
			if (key == null) {
				return false;
			}
			KeyFactory keyFactory = KeyFactory.getInstance(key.getAlgorithm(), "AndroidKeyStore");
			return keyFactory.getKeySpec(key, KeyInfo.class).isInsideSecureHardware();
		} else {
			return false;
		}
	}

	@Override
	public boolean removeKey(String alias) throws Exception {
		// When "<alias>.private" is deleted, true needs "<alias>.public" deleted too, so a
		// file-stored secret key reports false. When no private file exists, the AndroidKeyStore
		// entry is deleted and true is returned even if the alias was absent.
		if (context.deleteFile(alias + ".private")) {
			if (context.deleteFile(alias + ".public")) {
				return true;
			}
		} else {
			try {
				KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
				keyStore.load(null);
				keyStore.deleteEntry(alias);
				return true;
			} catch (NoSuchAlgorithmException ex) {

			} catch (KeyStoreException ex) {

			}
		}
		return false;
	}

	@Override
	@SuppressWarnings("deprecation")
	public byte[] sign(String keyName, byte[] message) throws Exception {
		PrivateKey key = getPrivateKey(keyName);
		if (key == null) {
			return null;
		}
        Signature signature = Signature.getInstance(getSignatureAlgorithm());
        signature.initSign(key, new SecureRandom());
		signature.update(message);
		return signature.sign();
	}

	@Override
	public boolean verify(String keyName, byte[] message, byte[] sig) throws Exception {
		// A missing public key reports false rather than throwing.
		PublicKey key = getPublicKey(keyName);
		if (key == null) {
			return false;
		}
        Signature signature = Signature.getInstance(getSignatureAlgorithm());
        signature.initVerify(key);
        signature.update(message);
        return signature.verify(sig);
	}

    /**
     * RSA updates only keySize and EC only curve, so the field not applying to the chosen
     * algorithm keeps its default.
     */
    private void configureAlgorithm(String algorithm, int keySize, String curve) throws NoSuchAlgorithmException {
        if (KEY_ALGORITHM_RSA.equals(algorithm)) {
            this.algorithm = algorithm;
            this.keySize = keySize;
        } else if (KEY_ALGORITHM_EC.equals(algorithm)) {
        	this.algorithm = algorithm;
        	this.curve = curve;
        } else {
            throw new NoSuchAlgorithmException("Algorithm not supported: " + algorithm);
        }
    }
    
	/**
	 * Looks at "<alias>.<type>" under the app files directory; null when the file does not exist.
	 */
	private Date getKeyFileDate(String alias, String type) {
		File file = new File (this.context.getFilesDir(), alias + "." + type);
		if (file.exists()) {
			return new Date(file.lastModified());
		}
		return null;
	}

	public FileInputStream openKeyFileInput(String alias, String type) throws Exception{
		return context.openFileInput(alias + "." + type);
	}

	public FileOutputStream openKeyFileOutput(String alias, String type) throws Exception {
		return context.openFileOutput(alias + "." + type, Context.MODE_PRIVATE);
	}

    /**
     * Returns without change when any key already exists under the name. On M and later,
     * generation failures are only logged, which is why createKeyPair checks the result
     * afterwards.
     */
    public void generateKeyPair(String keyName, Bundle config) throws Exception {

		if (hasKey(keyName)) {
			// Already exists so return.
			return;
		}

		boolean userAuthenticationRequired = false;
		if (config != null) {
			userAuthenticationRequired = config.getBoolean("key.property.authentication.required", false);
		}
		boolean invalidateKey = false;
		if (config != null) {
			invalidateKey = config.getBoolean("key.property.biometric.enroll.invalidate", false);
		}
		boolean useCryptoObject = false;
		if (config != null) {
			useCryptoObject = config.getBoolean("key.property.use.crypto.object", false);
		}
		// Authentication validity window of 5 × 60 = 300 seconds, applied only when no crypto
		// object is used.
		int userAuthenticationValidityDuration = 5*60;
		Log.d("DAON", "Keystore: Algorithm: " + algorithm + ", Auth: " + userAuthenticationRequired + ", Invalidation: " + invalidateKey + ", Crypto object: " + useCryptoObject);

		if (AndroidVersions.isMOrLater()) {

			Log.d("DAON", "Keystore: M");
			Locale locale = null;
			// The outer check already requires M, so this block runs on API M alone.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
				// For Arabic and Persian default languages, the key is generated under the US locale
				// and the original locale is restored afterwards.
				String language = Locale.getDefault().getLanguage();
				// Matches the default language against the language codes produced by
				// Locale("ara"), Locale("ar") and Locale("fa"); only then is the old locale
				// remembered for restoring.
				if (language.equals(new Locale("ara").getLanguage()) ||
						language.equals(new Locale("ar").getLanguage()) ||
						language.equals(new Locale("fa").getLanguage())) {
					locale = Locale.getDefault();
					applyLocale(Locale.US);
				}
			}
			try {
				KeyPairGenerator keyGen = KeyPairGenerator.getInstance(algorithm, "AndroidKeyStore");
				KeyGenParameterSpec.Builder builder = null;

				// EC keys get a named curve and no key size; RSA keys get keySize plus PKCS#1
				// signature and encryption paddings.
				if (algorithm.equals(KEY_ALGORITHM_EC)) {
					builder = new KeyGenParameterSpec.Builder(
							keyName,
							KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN)
							.setAlgorithmParameterSpec(new ECGenParameterSpec(curve))
							.setDigests(KeyProperties.DIGEST_SHA256);
					builder.setUserAuthenticationRequired(userAuthenticationRequired);

					// When a crypto object is used, no validity window is set, so every use of the
					// key needs its own authentication.
					if (!useCryptoObject) {
						builder.setUserAuthenticationValidityDurationSeconds(userAuthenticationValidityDuration);
					}
					if (AndroidVersions.isNOrLater()) {
						builder.setInvalidatedByBiometricEnrollment(invalidateKey);
					}
				} else {
					builder = new KeyGenParameterSpec.Builder(
							keyName,
							KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN)
							.setDigests(KeyProperties.DIGEST_SHA256)
							.setKeySize(keySize)
							.setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
							.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
							.setUserAuthenticationRequired(userAuthenticationRequired);

					if (!useCryptoObject) {
						builder.setUserAuthenticationValidityDurationSeconds(userAuthenticationValidityDuration);
					}
					if (AndroidVersions.isNOrLater()) {
						builder.setInvalidatedByBiometricEnrollment(invalidateKey);
					}
				}

				// Only supported if Key Attestation is supported
				// N on-wards
				if (AndroidVersions.isNOrLater() && CryptoSdk.getInstance().isKeyAttestationSupported()) {
					Log.d("DAON", "Keystore: N and above and key attestation supported");
					byte[] attestationChallenge = null;
					if (config != null) {
						attestationChallenge = config.getByteArray("key.property.attestation.challenge");
					}

					// If a challenge is provided then this will be used to provide the key attestation certificate chain.
					if (attestationChallenge != null) {
						Log.d("DAON", "Keystore: N with attestation");
						builder.setAttestationChallenge(attestationChallenge);
					}
				}

				// Building the spec and generating the pair store the key under keyName in
				// AndroidKeyStore; nothing is written to files on this path.
				keyGen.initialize(builder.build());
				keyGen.generateKeyPair();
			} catch (Exception e) {
				Log.d("DAON", "Keystore: Exception: " + e.getLocalizedMessage());
			} finally {
				// Runs whether or not generation threw, so the default locale is always put back
				// once it was switched.
				if (locale != null) {
					applyLocale(locale);
				}
			}
        } else {
	        Log.d("DAON", "Keystore: None");
        	// Before M, the pair is generated in software and is only kept if cryptography is set,
        	// because storeKeyPair writes nothing otherwise.
        	KeyPairGenerator keyGen = KeyPairGenerator.getInstance(algorithm);
   			if (algorithm.equals(KEY_ALGORITHM_EC)) {
				ECGenParameterSpec eccgen = new ECGenParameterSpec(curve);
   				keyGen.initialize(eccgen);
       		} else {
	        	keyGen.initialize(keySize);
       		}
            KeyPair keyPair = keyGen.generateKeyPair();
            storeKeyPair(keyPair, keyName);
        }
	}
    
	private void applyLocale(Locale locale) {
		Locale.setDefault(locale);
	}

	/**
	 * Decrypts "<alias>.private" and parses it as PKCS#8 with the current algorithm; a missing
	 * file, decrypt failure or parse failure all yield null.
	 */
	public PrivateKey loadPrivateKeyFromFile(String alias) {
		if (alias != null && cryptography != null) {
			try {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				cryptography.decrypt(
						openKeyFileInput(alias, "private"),
						byteArrayOutputStream,
						wrappingKey);
				byte[] key = byteArrayOutputStream.toByteArray();
			    if (key == null) {
			        return null;
			    }
				KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
				PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(key);
				return keyFactory.generatePrivate(spec);
			} catch (Exception e) {

			}
		}
		return null;
	}

    /**
     * Writes the raw AES bytes, encrypted with wrappingKey, into "<alias>.private"; with a null
     * cryptography the key is silently not kept.
     */
    private void storeSecretKey(SecretKey key, String alias) throws Exception {
        if (cryptography != null) {
            // Save private key.
            SecretKeySpec keySpec = new SecretKeySpec(key.getEncoded(), "AES");
            FileOutputStream outputStream = openKeyFileOutput(alias, "private");
            cryptography.encrypt(new ByteArrayInputStream(keySpec.getEncoded()), outputStream, wrappingKey);
        }
    }

	/**
	 * Writes the X.509 public key to "<alias>.public" before the PKCS#8 private key to
	 * "<alias>.private"; both are encrypted with wrappingKey.
	 */
	private void storeKeyPair(KeyPair keyPair, String alias) throws Exception {
		if (cryptography != null) {
			PrivateKey privateKey = keyPair.getPrivate();
			PublicKey publicKey = keyPair.getPublic();
			
			// Save public key.
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey.getEncoded());
			FileOutputStream outputStream = openKeyFileOutput(alias, "public");
			cryptography.encrypt(new ByteArrayInputStream(keySpec.getEncoded()), outputStream, wrappingKey);
			// Save private key.
			PKCS8EncodedKeySpec pkcs8Spec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
			outputStream = openKeyFileOutput(alias, "private");
			cryptography.encrypt(new ByteArrayInputStream(pkcs8Spec.getEncoded()), outputStream, wrappingKey);
		}
	}

}
