/*
 * Storage contract for an authenticator. read, write, exists and remove work on tagged string
 * values, while the keyId methods track per-key lock status, lock-until time, temporary lock time,
 * sign timeout, and enroll and unlock counts. Re-enrolment flags are kept per user name through a
 * Context, and getSecureStorage exposes the underlying SecureStorage. Most methods declare
 * Exception, so callers must handle storage failures.
 */
package com.qualevik.sdk.authenticator.data;

import android.content.Context;

import com.qualevik.sdk.authenticator.Authenticator.Lock;
import com.qualevik.sdk.crypto.SecureStorage;

/**
 * An authenticator's enrolment storage: tagged values plus per-key lock, count and timeout state.
 */
public interface Storage {

	boolean allowEnroll(String keyId, String publicKey) throws Exception;

	boolean exists(String tag) throws Exception;

	String getEnrollCount(String keyId);

	Lock getLockStatus(String keyId) throws Exception;

	SecureStorage getSecureStorage();

	int getSignTimeout(String keyId) throws Exception;

	int getTempLockTime(String keyId) throws Exception;

	String getType();

	String getUnlockCount(String keyId);

	long isLockUntil(String keyId) throws Exception;

	boolean isReenrolFlagPresent(Context ctx, String userName) throws Exception;

	void lock(String keyId) throws Exception;

	String read(String tag) throws Exception;

	String read(String tag, String defaultValue) throws Exception;

	boolean remove(String tag) throws Exception;

	void removeReenrolFlag(Context ctx, String userName) throws Exception;

	void resetLock(String keyId) throws Exception;

	boolean unlock(String keyId, String transactionPublicKey) throws Exception;

	void updateEnrollCount(String keyId);

	Lock updateLock(String keyId) throws Exception;

	/**
	 * The lock policy parameters arrive as strings and are passed through in that form.
	 */
	void updateLockParams(String keyId, String permitted, String timeUntilNextRetry, String timeToLockOut) throws Exception;

	void updateSignTimeout(String keyId, String timeout) throws Exception;

	void write(String tag, String value) throws Exception;

	void writeReenrolFlag(Context ctx, String userName) throws Exception;

}
