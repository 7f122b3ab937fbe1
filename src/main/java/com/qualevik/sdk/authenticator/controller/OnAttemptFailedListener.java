/*
 * Callback for the asynchronous outcome of onAttemptFailed. In BaseClientCaptureController's task
 * the result carries either lock info or an exception, never both.
 */
package com.qualevik.sdk.authenticator.controller;

public interface OnAttemptFailedListener {
	void onAttemptFailedComplete(final OnAttemptFailedResult result);

	public class OnAttemptFailedResult implements LockResult {

		public ClientLockingProtocol.LockInfo lockInfo;
		public Exception exception;

		public OnAttemptFailedResult(ClientLockingProtocol.LockInfo lockInfo, Exception exception) {
			this.lockInfo = lockInfo;
			this.exception = exception;
		}

		@Override
		public Exception getException() {
			return exception;
		}

		@Override
		public ClientLockingProtocol.LockInfo getLockInfo() {
			return lockInfo;
		}
	}
}
