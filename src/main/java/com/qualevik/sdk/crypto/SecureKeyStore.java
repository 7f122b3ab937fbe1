/*
 * Every call picks its key by name, so one store holds many keys side by side, and creation
 * options travel in the extras Bundle. The security methods in the support package build
 * implementations of it, and each one puts its own TYPE into the store's config under
 * keystore.property.type before construction.
 */
package com.qualevik.sdk.crypto;

import android.os.Bundle;

import java.security.PublicKey;
import java.security.Signature;
import java.util.Date;

import javax.crypto.SecretKey;

/**
 * A store of named keys: key pairs for signing and secret keys for encryption.
 */
public interface SecureKeyStore {

	void createKeyPair(String keyName, Bundle extras) throws Exception;

	void createSecretKey(String keyName, Bundle extras) throws Exception;

	byte[] decrypt(String keyName, byte[] data) throws Exception;

	byte[] encrypt(String keyName, byte[] data) throws Exception;

	Date getDate(String keyName) throws Exception;

	String getKeyAttestationData(String keyName) throws Exception;

	PublicKey getPublicKey(String keyName) throws Exception;

	SecretKey getSecretKey(String keyName) throws Exception;

	Signature getSignature(String keyName) throws Exception;

	String getType();

	boolean hasKey(String keyName) throws Exception;

	boolean isStoredInHardware(String keyName) throws Exception;

	boolean removeKey(String keyName) throws Exception;

	byte[] sign(String keyName, byte[] data) throws Exception;

	boolean verify(String keyName, byte[] data, byte[] signature) throws Exception;
}
