/*
 * Contract for controllers that count failed client attempts and lock the authenticator, with
 * LockInfo holding the state, temporary lock seconds and lock-until value. onAttemptFailed reports
 * its outcome asynchronously through OnAttemptFailedListener.
 */
package com.qualevik.sdk.authenticator.controller;

import android.os.Bundle;

import com.qualevik.sdk.authenticator.Authenticator;

public interface ClientLockingProtocol {

	boolean isCompleteCaptureOnLock();
	void setCompleteCaptureOnLock(final boolean completeCaptureOnLock);

	int getCurrentAttempt();
	int getMaxAttempts();
	LockInfo getLockInfo();
	boolean isWarnAttempt();
	void onAttemptFailed(final Bundle extras, final OnAttemptFailedListener listener);

	/**
	 * -1 in seconds and lockedUntil means not set; state stays null after the no-argument
	 * constructor.
	 */
	class LockInfo {

		public Authenticator.Lock state;
		public int seconds = -1;
		public long lockedUntil = -1;

		public LockInfo() {
		}

		public LockInfo(Authenticator.Lock state) {
			this.state = state;
		}

		public LockInfo(Authenticator.Lock state, int seconds, long lockedUntil) {
			this.state = state;
			this.seconds = seconds;
			this.lockedUntil = lockedUntil;
		}

		public long getIsLockedUntil() {
			return lockedUntil;
		}

		public int getSeconds() {
			return this.seconds;
		}

		public Authenticator.Lock getState() {
			return this.state;
		}

		public void setIsLockedUntil(long lockedUntil) {
			this.lockedUntil = lockedUntil;
		}

		public void setSeconds(int seconds) {
			this.seconds = seconds;
		}

		public void setState(Authenticator.Lock state) {
			this.state = state;
		}
	}
}
