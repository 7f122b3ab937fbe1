/*
 * Implementations report through isAvailable whether the device suits them, and build a key store
 * and a storage, stamping their TYPE on both.
 */
package com.qualevik.sdk.crypto.support;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorage;

/**
 * One way of keeping keys and data (see SecureStorageFactory.securityMethods).
 */
public interface SecurityMethod {

	boolean isAvailable();

	SecureKeyStore createKeyStore(Context context, Bundle configOptions) throws Exception;

	SecureStorage createStorage(Context context, Bundle configOptions) throws Exception;
}
