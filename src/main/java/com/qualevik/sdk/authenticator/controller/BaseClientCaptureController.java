/*
 * Tracks failed client-side verification attempts and turns them into lock states for one
 * authenticator. The per-authenticator counter lives in shared preferences under
 * getCounterStorageId(), and lock state lives in StorageUtils default storage. onAttemptFailed
 * runs OnAttemptFailedTask off the main thread, which bumps the global and local counters, builds
 * a result bundle and asks storage to update the lock once the maximum is reached. Back on the
 * main thread it notifies observers and the listener, then a separate thread zeroes the counter if
 * storage now reports a lock. onCaptureComplete clears the in-memory count and the stored lock.
 */
package com.qualevik.sdk.authenticator.controller;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.GlobalAuthAttempts;
import com.qualevik.sdk.authenticator.common.R;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.SharedPreference;

public abstract class BaseClientCaptureController extends BaseCaptureController implements ClientLockingProtocol {

	/**
	 * In-memory copy of the stored failure count, written by the task's worker thread, by the
	 * reset thread and by onCaptureComplete.
	 */
	public int attemptCount = 0;
	/**
	 * When true, a temporary or permanent lock ends the capture with error code 7.
	 */
	public boolean completeCaptureOnLock = true;

	public abstract String getCounterStorageId();

	/**
	 * Seconds are written only for TEMPORARY, so other states leave the key absent.
	 */
	public void addFailedAttemptLockedParams(Bundle bundle, Authenticator.Lock status, int seconds) {
		bundle.putString("lockStatus", status.toString());
		if (status == Authenticator.Lock.TEMPORARY) {
			bundle.putInt("tempLockSeconds", seconds);
		}
	}

	/**
	 * Remaining is max minus current, e.g. max 5 after the 2nd failure gives 3; the UNLOCKED
	 * status written here is overwritten by addFailedAttemptLockedParams when a lock applies,
	 * because that call comes later.
	 */
	public void addFailedAttemptParams(Bundle bundle) {
		bundle.putInt("attempt", attemptCount);
		bundle.putInt("attemptsRemaining", getMaxAttempts() - attemptCount);
		bundle.putInt("globalAttempt", GlobalAuthAttempts.getInstance().getValue());
		bundle.putString("lockStatus", Authenticator.Lock.UNLOCKED.toString());
	}

	/*
	==================================================================================================================
	  ClientLockingProtocol Interface
	==================================================================================================================
	 */

	public int getAttempts() {
		return attemptCount;
	}

	@Override
	public int getCurrentAttempt() {
		// The stored value counts past failures, so the attempt in progress is one more: after 2
		// stored failures this returns 3.
		int value = SharedPreference.getInt(getContext(), getCounterStorageId());
		return value + 1;
	}

	@Override
	public LockInfo getLockInfo() {
		// Starts as PERMANENT so a failing storage read reports the authenticator as locked rather
		// than unlocked.
		Authenticator.Lock lockStatus = Authenticator.Lock.PERMANENT;
		try {
			lockStatus = StorageUtils.getDefaultStorage(getContext()).getLockStatus(getAuthenticatorId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// -1 marks values that do not apply, either because the lock is not temporary or because
		// its read failed.
		int seconds = -1;
		long isLockedUntil = -1;

		if (lockStatus == Authenticator.Lock.TEMPORARY) {
			try {
				seconds = StorageUtils.getDefaultStorage(getContext()).getTempLockTime(getAuthenticatorId());
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				isLockedUntil = StorageUtils.getDefaultStorage(getContext()).isLockUntil(getAuthenticatorId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return new LockInfo(lockStatus, seconds, isLockedUntil);
	}

	@Override
	public int getMaxAttempts() {
		// Falls back to 5 attempts when the extension is absent.
		return getIntegerExtension("lock.max.attempts", 5);
	}

	@Override
	public boolean isWarnAttempt() {
		return isWarnAttempt(attemptCount);
	}

	public boolean isWarnAttempt(int attemptCount) {
		// Only the 3rd attempt warns, and only when more than 3 are allowed: max 5 with attempt 3
		// gives true, max 3 never warns.
		return getMaxAttempts() > 3 && attemptCount == 3;
	}

	public void setAttempts(final int attempts) {
		this.attemptCount = attempts;
	}

	/**
	 * Read-modify-write of the stored counter; the returned value is the new total.
	 */
	public int incrementAndGetAttempts() {
		final String key = getCounterStorageId();
		final int result = SharedPreference.getInt(getContext(), key)+1;
		SharedPreference.putInt(getContext(), key, result);

		return result;
	}

	public boolean resetAttempts() {
		// Same PERMANENT fallback as getLockInfo, so a failing status read also zeroes the
		// counter.
		Authenticator.Lock lockStatus = Authenticator.Lock.PERMANENT;
		try {
			lockStatus = StorageUtils.getDefaultStorage(getContext()).getLockStatus(getAuthenticatorId());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The counter is zeroed only once the authenticator is locked, so failures below the
		// maximum keep accumulating.
		if (lockStatus == Authenticator.Lock.TEMPORARY || lockStatus == Authenticator.Lock.PERMANENT) {
			SharedPreference.putInt(getContext(), getCounterStorageId(), 0);
			return true;
		}
		return false;
	}
	@Override
	public void resetAttemptsOnSuccess() {
		SharedPreference.putInt(getContext(), getCounterStorageId(), 0);
	}

	/**
	 * Does nothing when unlocked or when completeCaptureOnLock is false; the temporary message
	 * includes the lock seconds.
	 */
	private void completeCaptureForLock(LockInfo lockInfo) {
		if (lockInfo.getState() != Authenticator.Lock.UNLOCKED && completeCaptureOnLock) {
			if (lockInfo.getState() == Authenticator.Lock.TEMPORARY) {
				completeCaptureWithError(new AuthenticatorError(7, getContext().getString(R.string.authenticator_locked_temp, lockInfo.getSeconds())));
			}
			else if (lockInfo.getState() == Authenticator.Lock.PERMANENT) {
				completeCaptureWithError(new AuthenticatorError(7, getContext().getString(R.string.authenticator_locked)));
			}
		}
	}

	public class OnAttemptFailedTask extends AsyncTask<Void, Void, OnAttemptFailedListener.OnAttemptFailedResult> {

		public final Bundle extras;
		public final OnAttemptFailedListener listener;
		public Bundle resultBundle;

		public OnAttemptFailedTask(Bundle extras, OnAttemptFailedListener listener) {
			this.listener = listener;
			this.extras = extras;
		}

		@Override
		public OnAttemptFailedListener.OnAttemptFailedResult doInBackground(Void... params) {

			try {
				// This initial state is replaced in both branches below; on an exception the
				// result carries no lock info at all.
				LockInfo lockInfo = new LockInfo(Authenticator.Lock.PERMANENT);

				GlobalAuthAttempts.getInstance().increment();
				BaseClientCaptureController.this.attemptCount = incrementAndGetAttempts();
				// Exposes the new count to the caller through the response extensions.
				getResponseExtensions().putInt("info.attempts", attemptCount);

				resultBundle = new Bundle();

				if (extras != null) {
					// Caller extras go in first, so the failure params added next replace any keys
					// they share.
					resultBundle.putAll(extras);
				}
				BaseClientCaptureController.this.addFailedAttemptParams(resultBundle);

				// The lock is applied on any attempt that reaches or exceeds the maximum.
				if (attemptCount >= getMaxAttempts()) {

					// Update the lock status.
					Authenticator.Lock lock = StorageUtils.getDefaultStorage(BaseClientCaptureController.this.getContext()).updateLock(getAuthenticatorId());
					// updateLock decides the new state; the count alone does not pick temporary
					// versus permanent.
					lockInfo.setState(lock);
					int seconds = -1;
					if (lock == Authenticator.Lock.TEMPORARY) {
						seconds = StorageUtils.getDefaultStorage(BaseClientCaptureController.this.getContext()).getTempLockTime(getAuthenticatorId());
						lockInfo.setSeconds(seconds);
						lockInfo.setIsLockedUntil(StorageUtils.getDefaultStorage(BaseClientCaptureController.this.getContext()).isLockUntil(getAuthenticatorId()));
					}

					// Replaces the UNLOCKED status put by addFailedAttemptParams with the real
					// lock state.
					BaseClientCaptureController.this.addFailedAttemptLockedParams(resultBundle, lock, seconds);

					boolean locked = (lock == Authenticator.Lock.TEMPORARY || lock == Authenticator.Lock.PERMANENT);
					getResponseExtensions().putBoolean("info.locked", locked);
				} else {
					lockInfo.setState(Authenticator.Lock.UNLOCKED);
				}

				return new OnAttemptFailedListener.OnAttemptFailedResult(lockInfo, null);
			}
			catch (Exception e) {
				// Any failure, including from storage, yields a null lock info and the wrapped
				// cause; resultBundle may be partly filled.
				return new OnAttemptFailedListener.OnAttemptFailedResult(null, new RuntimeException("Failed to update lock status", e));
			}
		}

		@Override
		public void onPostExecute(final OnAttemptFailedListener.OnAttemptFailedResult result) {

			// Observers hear of the failed attempt only when the lock update succeeded.
			if (result.getException() == null) {
				notifyVerificationAttemptFailed(resultBundle);
			}

			if (listener != null) {
				listener.onAttemptFailedComplete(result);
			}

			// Reset the counter in the background if no error and the authenticator is now locked.
			if (result.getException() == null) {
				// Runs after the listener is called, so the listener saw counts from before the
				// reset; a lock therefore starts the next counting window from zero.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						if (resetAttempts()) {
							attemptCount = 0;
						}
					}
				});
				t.start();
			}
		}
	}

	public void notifyListenerOfFailedAttempt(AuthenticatorError error, Bundle extras, LockInfo lockInfo, CaptureCompleteListener listener) {

		if (listener != null) {
			Log.d("DAON", "ctrlr notifyListenerOfFailedAttempt");
			CaptureCompleteResult result = new CaptureCompleteResult(CaptureCompleteResult.Type.CLIENT_VALIDATION_ERROR, error);
			result.setLockInfo(lockInfo);
			// getCurrentAttempt() - 1 is the stored failure count, e.g. max 5 with 2 stored gives
			// 2 retries remaining.
			result.getInfo().putInt(CaptureCompleteResult.InfoKey.RETRIES_REMAINING, getMaxAttempts() - (getCurrentAttempt() - 1));
			result.getInfo().putBoolean(CaptureCompleteResult.InfoKey.IS_WARN_ATTEMPT, isWarnAttempt());
			// Add any failure result params
			if (extras != null) {
				result.getInfo().putAll(extras);
			}
			listener.onCaptureComplete(result);
		}

		// Runs even with a null listener, so a lock still ends the capture when
		// completeCaptureOnLock is set.
		completeCaptureForLock(lockInfo);
	}

	public void notifyListenerThatAuthenticatorIsLocked(LockInfo lockInfo, CaptureCompleteListener listener) {
		// Uses the permanent-lock message whatever state lockInfo holds.
		AuthenticatorError error = new AuthenticatorError(7, getContext().getString(R.string.authenticator_locked));

		if (listener != null) {
			CaptureCompleteResult result = new CaptureCompleteResult(CaptureCompleteResult.Type.CLIENT_VALIDATION_ERROR, error);
			result.setLockInfo(lockInfo);
			listener.onCaptureComplete(result);
		}

		if (completeCaptureOnLock) {
			completeCaptureWithError(error);
		}
	}

	@Override
	public void onCaptureComplete() throws Exception {

		// Only the in-memory count is zeroed here; the stored counter is cleared by
		// resetAttemptsOnSuccess.
		clearCaptureData();

		// Reset the attempt count
		this.attemptCount = 0;

		// Reset the locked status flag
		StorageUtils.getDefaultStorage(getContext()).resetLock(getAuthenticatorId());
	}

	@Override
	public boolean isNotifyListenerOfClientCaptureComplete() {
		return true;
	}

	@Override
	public boolean isCompleteCaptureOnLock() {
		return completeCaptureOnLock;
	}

	@Override
	public void setCompleteCaptureOnLock(boolean completeCaptureOnLock) {
		this.completeCaptureOnLock = completeCaptureOnLock;
	}

	@Override
	public boolean preCompleteCapture(final CaptureCompleteListener listener) {

		// Registration bumps the enrol count; a storage failure is only logged, and the method
		// returns true either way.
		if (isRegistration()) {
			// Update the enrolment count in secure storage
			try {
				StorageUtils.getDefaultStorage(getContext()).updateEnrollCount(getAuthenticatorId());
			} catch (Exception e) {
				// We don't want to interrupt registration.  Log the problem.
				Log.e("DAON", "Failed to update enrol count. Authenticator ID: " + getAuthenticatorId(), e);
			}
		}

		return true;
	}

	@Override
	public void onAttemptFailed(Bundle extras, OnAttemptFailedListener listener) {
		Log.d("DAON", "ctrlr onAttemptFailed public call");
		// checkIfStarted runs first, before any counter changes.
		checkIfStarted();

		new OnAttemptFailedTask(extras, listener).execute();
	}

	public void onAttemptFailed(final Bundle extras, final AuthenticatorError error, final CaptureCompleteListener listener) {
		Log.d("DAON", "ctrlr onAttemptFailed inner call");
		// Adapts the async result: an exception goes to throwCaptureCompleteException with the
		// on_attempt_failed message, otherwise the listener gets a validation error with the lock
		// info.
		onAttemptFailed(extras, new OnAttemptFailedListener() {
			@Override
			public void onAttemptFailedComplete(OnAttemptFailedResult result) {
				if (result.getException() != null) {
					throwCaptureCompleteException(result.getException(), BaseClientCaptureController.this.getContext().getString(R.string.on_attempt_failed), listener);
				}
				else {
					notifyListenerOfFailedAttempt(error, extras, result.getLockInfo(), listener);
				}
			}
		});
	}
}
