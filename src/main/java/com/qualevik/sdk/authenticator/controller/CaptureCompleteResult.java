/*
 * Outcome handed to a CaptureCompleteListener: a type string from Type, an optional
 * AuthenticatorError and Exception, an info Bundle and optional lock info.
 * BaseClientCaptureController fills it with CLIENT_VALIDATION_ERROR, retries remaining under the
 * InfoKey keys, the warn flag and caller extras.
 */
package com.qualevik.sdk.authenticator.controller;

import android.os.Bundle;

import com.qualevik.sdk.authenticator.Authenticator;

public class CaptureCompleteResult implements LockResult {

	public final AuthenticatorError error;
	public final String type;
	public final Exception exception;
	/**
	 * The reference is final but the bundle is filled by callers through getInfo().
	 */
	public final Bundle info = new Bundle();
	public ClientLockingProtocol.LockInfo lockInfo;

	/**
	 * Plain string constants rather than an enum, so type is compared by value.
	 */
	public interface Type {
		 String CLIENT_ERROR = "ClientError";
		 String CLIENT_VALIDATION_ERROR = "ClientValidationError";
		 String SERVER_VALIDATION_ERROR = "ServerValidationError";
		 String TERMINATE_FAILURE = "TerminateFailure";
		 String TERMINATE_SUCCESS = "TerminateSuccess";
	}

	public interface InfoKey {
		 String RETRIES_REMAINING = "RetriesRemaining";
		 String IS_WARN_ATTEMPT = "isWarnAttempt";
	}

	public CaptureCompleteResult(final String type) {
		this(type, null);
	}

	public CaptureCompleteResult(final String type, final AuthenticatorError error) {
		this(type, error, null);
	}

	public CaptureCompleteResult(final String type, final AuthenticatorError error, final Exception exception) {
		this.type = type;
		this.error = error;
		this.exception = exception;
	}

	public AuthenticatorError getError() {
		return error;
	}

	@Override
	public Exception getException() {
		return exception;
	}

	public Bundle getInfo() {
		return info;
	}

	@Override
	public ClientLockingProtocol.LockInfo getLockInfo() {
		return lockInfo;
	}

	public String getType() {
		return type;
	}

	public boolean isAuthenticatorLocked() {
		// False when no lock info was set, so a result without a lock check reads as unlocked.
		return this.lockInfo != null && this.lockInfo.getState() != Authenticator.Lock.UNLOCKED;
	}

	public void setLockInfo(final ClientLockingProtocol.LockInfo lockInfo) {
		this.lockInfo = lockInfo;
	}

}
