/*
 * Builds encrypted Storage instances and keeps plain key-value groups in the app's default
 * SharedPreferences. createStorage turns a storage type string into a parameter Bundle for
 * SecureStorageFactory and wraps the result in EncryptedStorage. A lazily created default storage
 * keeps one record per user, under userName + "-a006". updateEnrolmentStorage writes that record
 * and getEnrolmentStorage reads it to rebuild that user's storage. The Bundle helpers save each
 * entry as a string under "context.key", so a whole group can be read back or removed by its
 * context prefix.
 */
package com.qualevik.sdk.authenticator.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.qualevik.sdk.authenticator.data.secure.EncryptedStorage;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;


import java.io.ByteArrayOutputStream;
import java.util.Set;

public class StorageUtils {
	
	/**
	 * Set on the first getDefaultStorage call and reused after that, so every per-user type record
	 * goes to this one instance.
	 */
	public static Storage defaultStorage;

	public static Storage createStorage(Context ctx, String authenticatorStorageType, boolean useSpecifiedKeyStore) throws SecurityFactoryException {

		// A null type, such as the one passed by getDefaultStorage or a missing enrolment record,
		// falls back to "Software".
		if (authenticatorStorageType == null) {
			authenticatorStorageType = "Software";
		}

		Bundle params = new Bundle();
		params.putString("keyStoreOrder", authenticatorStorageType);
		// When the flag is false, the "useSpecifiedKeyStore" key is left out of the Bundle
		// entirely rather than being stored as false.
		if (useSpecifiedKeyStore == true) {
			params.putBoolean("useSpecifiedKeyStore", true);
		}

		return StorageUtils.getInstance(ctx, params);
	}
	
	public static void clearKeysFromBundle(Context ctx, String context, String[] keys) {
		SharedPreferences storageUtils = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = storageUtils.edit();
		if (keys != null) {
			for (String key : keys) {
				// The keys are the unprefixed names, e.g. context "auth" and key "pin" remove
				// "auth.pin"; a null array still applies an empty edit.
				editor.remove(context+"."+key);
			}
		}
		editor.apply();
	}

	public static byte[] decode(String base64String) {
		return Base64.decode(base64String, Base64.DEFAULT);
	}

	public static String encode(byte[] input) {
		return Base64.encodeToString(input, Base64.NO_WRAP);
	}

	/**
	 * Reads every key that starts with context followed by a dot, as written by setBundle, and
	 * drops that prefix from the key.
	 */
	public static Bundle getBundle(Context ctx, String context) {
		SharedPreferences storageUtils = PreferenceManager.getDefaultSharedPreferences(ctx);
		Bundle bundle = new Bundle();
		Set<String> keySet = storageUtils.getAll().keySet();
		for (String key : keySet) {
			// The prefix also matches nested contexts: context "a" picks up keys written under
			// context "a.b".
			if (key.startsWith(context + ".")) {
				String value = storageUtils.getString(key, "");
				bundle.putString(key.substring(context.length()+1), value);
			}
		}
		return bundle;
	}
	
	public static Storage getDefaultStorage(Context ctx) throws SecurityFactoryException {
		if (defaultStorage == null) {
			defaultStorage = createStorage(ctx, null, true);
		}
		return defaultStorage;
	}

	public static Storage getEnrolmentStorage(Context ctx, String userName) throws Exception {
		return createStorage(ctx, getEnrolmentStorageType(ctx, userName), true);
	}

	public static String getEnrolmentStorageType(Context ctx, String userName) throws Exception {
		String keyId = userName + "-a006";
		// Returns null when no type was ever stored for this user, so getEnrolmentStorage then
		// falls back to the "Software" storage.
		String keyStoreType = getDefaultStorage(ctx).read(keyId);
		return keyStoreType;
	}

	public static Storage getInstance(Context ctx, Bundle params) throws SecurityFactoryException {
		return new EncryptedStorage(SecureStorageFactory.getStorageInstance(ctx, params));
	}

	/**
	 * Removes every key that starts with context followed by a dot, as written by setBundle.
	 */
	public static void removeBundle(Context ctx, String context) {
		SharedPreferences storageUtils = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = storageUtils.edit();
		Set<String> keySet = storageUtils.getAll().keySet();
		for (String key : keySet) {
			if (key.startsWith(context + ".")) {
				editor.remove(key);
			}
		}
		editor.apply();
	}

	public static void setBundle(Context ctx, String context, Bundle bundle) {
		SharedPreferences storageUtils = PreferenceManager.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = storageUtils.edit();
		if (bundle != null) {
			Set<String> keySet = bundle.keySet();
			for (String key : keySet) {
				// String.valueOf turns values of any type into text, and a null value into "null",
				// so getBundle only ever returns strings.
				String value = String.valueOf(bundle.get(key));
				editor.putString(context + "." + key, value);
			}
		}
		editor.apply();
	}

	public static byte[] toPNG(Bitmap bitmap, int quality) {
		ByteArrayOutputStream bas = new ByteArrayOutputStream();
		// PNG is lossless, so Bitmap.compress ignores the quality argument for this format.
		bitmap.compress(CompressFormat.PNG, quality, bas);
		return bas.toByteArray();
	}

	public static void updateEnrolmentStorage(Context ctx, String userName, String authenticatorStorageType) throws Exception {
		// Stores the type that the created storage reports about itself, not the requested string.
		// The storage is built with useSpecifiedKeyStore false, so the factory is free to choose
		// the keystore order.
		String keyStoreType = createStorage(ctx, authenticatorStorageType, false).getType();
		Storage storageUtils = getDefaultStorage(ctx);

		String keyId = userName + "-a006";
		storageUtils.write(keyId, keyStoreType);
	}

}
