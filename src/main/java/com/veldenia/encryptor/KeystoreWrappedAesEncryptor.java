/*
 * Keeps an AES key on disk only in RSA-wrapped form, with the RSA key pair generated inside
 * AndroidKeyStore under keyAlias. generateKey creates the pair and a fresh AES key, wraps the AES
 * key with the public key and writes it to secretKeyFile as a length-prefixed byte array.
 * getSecretKey reads that file and unwraps it with the keystore private key, so generateKey must
 * have run first. Each encrypted stream carries an IV header: writeCipherHeader writes it and
 * readCipherHeader reads the same layout. Parcel support carries the superclass state plus the key
 * file path.
 */
package com.veldenia.encryptor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyInfo;

import com.veldenia.util.StreamUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.security.auth.x500.X500Principal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encryptor whose AES key is saved wrapped by an RSA key pair held in AndroidKeyStore.
 */
@SuppressLint("GetInstance")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class KeystoreWrappedAesEncryptor extends AesEncryptor {

	public static final String PROVIDER = "AndroidKeyStore";
	public static final String CIPHER_TRANS_RSA = "RSA/ECB/PKCS1Padding";
	/**
	 * Rebuilds through the Parcel constructor, which must read fields in the same order
	 * writeToParcel writes them.
	 */
	public static final Parcelable.Creator<KeystoreWrappedAesEncryptor> CREATOR
			= new Parcelable.Creator<KeystoreWrappedAesEncryptor>() {
		public KeystoreWrappedAesEncryptor createFromParcel(Parcel in) {
			return new KeystoreWrappedAesEncryptor(in);
		}
		public KeystoreWrappedAesEncryptor[] newArray(int size) {
			return new KeystoreWrappedAesEncryptor[size];
		}
	};

	public Logger logger = LoggerFactory.getLogger(KeystoreWrappedAesEncryptor.class);
	/**
	 * Holds a 4-byte big-endian length followed by the RSA-wrapped AES key bytes.
	 */
	public File secretKeyFile;

	public KeystoreWrappedAesEncryptor(String keyAlias, File secretKeyFileDir) {
		super(keyAlias);
		// For example, alias "main" and directory /data/x give /data/x/main.key.
		secretKeyFile = new File(secretKeyFileDir, keyAlias + ".key");
	}

	/** Generate RSA keypair and AES key and save key wrapped by public key. */
	@Override
	public void generateKey(Context appContext) throws GeneralSecurityException, IOException {
		// The key pair comes first because wrapping needs its public key; the file is written
		// last, so it only changes once wrapping has succeeded.
		KeyPair keys = makeKeyPair(appContext);
		SecretKey secretKey = makeSecretKey();
		byte[] wrappedKey = wrapSecretKey(keys.getPublic(), secretKey);
		saveWrappedKey(appContext, wrappedKey);
	}

	public Date getCertEndDate() {
		Calendar end = Calendar.getInstance();
		// The generated certificate is valid from now until 100 years from now.
		end.add(Calendar.YEAR, 100);
		return end.getTime();
	}

	public Date getCertStartDate() {
		return Calendar.getInstance().getTime();
	}

	/** Get saved public/private key pair. */
	public KeyStore.PrivateKeyEntry getPrivateKey() throws IOException, KeyStoreException, NoSuchAlgorithmException,
			CertificateException, UnrecoverableEntryException {
		KeyStore ks = KeyStore.getInstance(PROVIDER);
		// An AndroidKeyStore instance must be loaded before it can be queried; it takes no stream
		// or password, hence null.
		ks.load(null);
		// The explicit check gives a named error instead of a null entry from getEntry.
		if (!ks.containsAlias(keyAlias)) throw new KeyStoreException("No such key '" + keyAlias + "'");
		// If the alias holds some other kind of entry, this cast throws ClassCastException.
		return (KeyStore.PrivateKeyEntry) ks.getEntry(keyAlias, null);
	}

	/** Load and decrypt AES SecretKey for this encoder. */
	@Override
	public SecretKey getSecretKey() throws GeneralSecurityException, IOException {
		byte[] wrappedKey = loadWrappedKey();
		return unwrapSecretKey(wrappedKey);
	}

	@Override
	public boolean isSupported() {
		return isEncryptorSupported();
	}

	/** Load saved key from disk. */
	public byte[] loadWrappedKey() throws IOException {
		DataInputStream din = null;
		Exception toThrow = null;
		try {
			din = new DataInputStream(new FileInputStream(secretKeyFile));
			// readInt reads the 4-byte big-endian length that saveWrappedKey wrote with writeInt.
			int keyLen = din.readInt();
			byte[] wrappedKey = new byte[keyLen];
			din.read(wrappedKey);
			return wrappedKey;
		}
		catch (Exception e) {
			// The failure is kept so it can be handed to StreamUtils.closeStream along with the
			// stream.
			toThrow = e;
			throw e;
		}
		finally {
			StreamUtils.closeStream(din, toThrow);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void logKeyInfo(KeyPair keys) {
		// Stays null when the KeyInfo lookup fails, so the final log line prints null rather than
		// false.
		Boolean isSecure = null;
		try {
			KeyFactory factory = KeyFactory.getInstance(
					keys.getPrivate().getAlgorithm(), PROVIDER);
			KeyInfo info = factory.getKeySpec(keys.getPrivate(), KeyInfo.class);
			logger.warn("KeyInfo {}", info);
			isSecure = info.isInsideSecureHardware();
		}
		catch (Exception e) {
			logger.warn("Can't make KeyFactory ({})", e.getMessage());
		}
		logger.warn("isInsideSecureHardware: {}", isSecure);
	}

	@Override
	public Cipher makeEncryptCipher(String transform, SecretKey secretKey) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(transform);
		// Each new cipher gets its own IV from genBytes(12); writeCipherHeader later reads that IV
		// back out of the cipher.
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(genBytes(12)));
		return cipher;
	}

	/** Generate RSA keypair and return it. */
	public KeyPair makeKeyPair(Context appContext) throws GeneralSecurityException {
		KeyPairGenerator keyGen = KeyPairGenerator.getInstance(
				"RSA", PROVIDER);
		// Setting the alias makes the generated pair live in AndroidKeyStore under keyAlias, which
		// is where getPrivateKey looks for it.
		keyGen.initialize(new KeyPairGeneratorSpec.Builder(appContext)
								  .setAlias(keyAlias)
								  .setStartDate(getCertStartDate())
								  .setEndDate(getCertEndDate())
								  .setSubject(new X500Principal("CN=Sensory"))
								  .setSerialNumber(BigInteger.ONE)
								  .build());
		KeyPair keys = keyGen.generateKeyPair();
		logKeyInfo(keys);
		return keys;
	}

	/** Generate random AES key. */
	public SecretKey makeSecretKey() throws GeneralSecurityException {
		// Uses the provider's default AES key size.
		KeyGenerator genAes = KeyGenerator.getInstance("AES");
		return genAes.generateKey();
	}

	/**
	 * Read encryptor-specific part of cipher parameters to init decryption.
	 * @param decryptInitStream Source stream of protected data.
	 * @return Initialized cipher to continue in decryption.
	 * @throws GeneralSecurityException
	 */
	@Override
	public Cipher readCipherHeader(String transform, SecretKey secretKey, DataInputStream decryptInitStream)
		throws GeneralSecurityException, IOException {
		// Reads the header written by writeCipherHeader: an int length, then that many IV bytes.
		// The transform must match the one used to encrypt.
		int ivLen = decryptInitStream.readInt();
		byte[] ivBytes = new byte[ivLen];
		decryptInitStream.read(ivBytes);
		Cipher cipher = Cipher.getInstance(transform);
		cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(ivBytes));
		return cipher;
	}

	/** Save key to disk. */
	public void saveWrappedKey(Context appContext, byte[] wrappedKey) throws IOException {
		DataOutputStream dout = null;
		Exception toThrow = null;
		try {
			// FileOutputStream truncates any existing file, so generating a key again replaces the
			// previously saved wrapped key.
			dout = new DataOutputStream(new FileOutputStream(secretKeyFile));
			dout.writeInt(wrappedKey.length);
			dout.write(wrappedKey);
		}
		catch (Exception e) {
			toThrow = e;
			throw e;
		}
		finally {
			StreamUtils.closeStream(dout, toThrow);
		}
	}


	/** Use keystore to decrypt saved AES key. */
	public SecretKey unwrapSecretKey(byte[] wrappedKey) throws GeneralSecurityException, IOException {
		KeyStore.PrivateKeyEntry privateKey = getPrivateKey();
		Cipher rsaCipher = Cipher.getInstance(CIPHER_TRANS_RSA);
		// Only the keystore-held private key can reverse wrapSecretKey; unwrap rebuilds the bytes
		// as an AES SecretKey.
		rsaCipher.init(Cipher.UNWRAP_MODE, privateKey.getPrivateKey());
		return (SecretKey) rsaCipher.unwrap(wrappedKey, "AES", Cipher.SECRET_KEY);
	}


	/** Encrypt AES key with saved RSA public key. */
	public byte[] wrapSecretKey(PublicKey publicKey, SecretKey secretKey) throws GeneralSecurityException, IOException {
		Cipher rsaCipher = Cipher.getInstance(CIPHER_TRANS_RSA);
		rsaCipher.init(Cipher.WRAP_MODE, publicKey);
		// With PKCS#1 padding, the wrapped output is as long as the RSA modulus in bytes.
		return rsaCipher.wrap(secretKey);
	}

	@Override
	public void writeCipherHeader(Cipher cipher, DataOutputStream dataOut)
			throws GeneralSecurityException, IOException {
		// The superclass helpers pull out the IV the cipher was initialized with in
		// makeEncryptCipher.
		AlgorithmParameterSpec paramSpec = getParameterSpec(cipher);
		byte[] ivBytes = getSpecIV(paramSpec);
		dataOut.writeInt(ivBytes.length);
		dataOut.write(ivBytes);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// Written after the superclass fields, matching the Parcel constructor, which calls
		// super(in) before reading the path.
		dest.writeString(secretKeyFile.toString());
	}

	public KeystoreWrappedAesEncryptor(Parcel in) {
		super(in);
		secretKeyFile = new File(in.readString());
	}

	/**
	 * Always true; isSupported simply delegates here.
	 */
	public static boolean isEncryptorSupported() {
		return true;
	}
}
