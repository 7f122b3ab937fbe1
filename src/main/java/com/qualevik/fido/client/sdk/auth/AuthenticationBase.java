package com.qualevik.fido.client.sdk.auth;

import android.os.AsyncTask;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.auth.tx.TransactionSelectionStrategy;
import com.qualevik.fido.client.sdk.auth.tx.TransactionSelector;
import com.qualevik.fido.client.sdk.authMan.AdosAuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticationFlow.AuthenticationFlowCallback;
import com.qualevik.fido.client.sdk.authMan.AuthenticationSession;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup.UiMode;
import com.qualevik.fido.client.sdk.authMan.GroupedItems;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.impl.ErrorResolver;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.otp.OtpTimeIntervalStore;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.AuthenticationPagedUIAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.Authenticator.AuthenticatorCallback;
import com.qualevik.sdk.authenticator.Authenticator.Factor;
import com.qualevik.sdk.authenticator.Authenticator.KeyInfo;

import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;

/**
 * Authenticates with local ADOS authenticators, one AAID at a time. keyIndex selects both
 * getAaids() and getAuthenticators(), so the two must be in the same order.
 */
public class AuthenticationBase extends GenericAuthenticationBase<AdosAuthenticatorEntry>
		implements AuthenticatorCallback, IChooseAccountCallback, IDisplayTransactionCallback {

	// An authenticator reference that indicates the active authenticator.
	public Authenticator authenticator;
	// Needed for thread synchronization
	public final Object lock = new Object();
	public UserVerifyTask userVerifyTask;
	public SigningFinaliseTask finaliseTask;
	/**
	 * Filled by UserVerifyTask and narrowed by the key and account filters. Exactly one key must
	 * remain before signing starts.
	 */
	public List<KeyRecord> candidateKeys;
	/**
	 * Advanced only after a successful signing finalise, so it always points at the AAID being
	 * processed. For example, with 2 AAIDs it goes 0, then 1, then 2, and 2 triggers onSuccess.
	 */
	public int keyIndex = 0;
	public TransactionSelectionStrategy transactionSelector = new TransactionSelector();

	/**
	 * Perform the authentication using the configured authenticators.
	 */
	private void beginAuthentication() {
		try {
			// Errors while creating or launching the task are reported as UNEXPECTED_ERROR. Errors
			// inside the task are reported by its onPostExecute.
			startVerifyTask();
		} catch (Exception e) {
			Logger.error("Exception thrown while attempting to perform authentication of AAID: " + currentAaid()
					+ " as part of authentication: " + getGroup().toString());
			Logger.error(Logger.getStackTrace(e));
			getCallback().onAuthenticationFailed(toSdkError(Error.UNEXPECTED_ERROR));
		}
	}

	/**
	 * This method starts the authentication process.
	 */
	@Override
	public void startAuthentication(AuthenticatorGroup session, AuthenticationSession auSession,
			AuthenticationFlowCallback callback) {
		super.startAuthentication(session, auSession, callback);

		beginAuthentication();
	}

	/**
	 * This method cancels the authentication user interface.
	 */
	@Override
	public void cancelAuthenticationUI() {

		// Read under the lock, because the active authenticator is cleared from callback threads.
		// A null value means nothing is cancelled.
		Authenticator auth = getActiveAuthenticator();
		if (auth != null) {
			auth.cancel();
		}
	}

    /**
     * Proceeds with the single remaining key, or asks the user to choose an account when more than one candidate
     * key remains.
     */
    public void chooseAccountIfNeeded() {
        // Any count other than one, including zero, goes to account selection.
        int keyCount = candidateKeys.size();
        if (keyCount == 1) {
            proceedWithSingleKey();
        } else {
            getSessionState().callbackRelay.chooseAccount(getSessionState().operation.toAccountInfos(candidateKeys), this);
        }
    }

	public String currentAaid() {
		return getAaids()[keyIndex];
	}

	public Authenticator currentAuthenticator() {
		AuthenticationResult<AdosAuthenticatorEntry> entry = currentCandidate();
		return entry.authenticator.getAuthenticator().getAdosAuthenticator();
	}

    public AuthenticationResult<AdosAuthenticatorEntry> currentCandidate() {
		return getAuthenticators().get(keyIndex);
	}

	/**
	 * This method processes the results of successful process key operations.
	 *
	 * @param authInstance
	 *            the authenticator instance
	 * @param processedKeyId
	 *            the processed key ids
	 */
	@Override
	public void onAuthenticateComplete(Authenticator authInstance, String[] processedKeyId) {
		try {
            // A null or empty list means none of the candidate keys were found, which is reported
            // as KEY_DISAPPEARED_PERMANENTLY.
            if (processedKeyId == null || processedKeyId.length == 0) {
                Logger.error("Authentication failed. The authenticator does not contain any of the candidate keys.");
                reportError(toSdkError(Error.KEY_DISAPPEARED_PERMANENTLY));
                return;
            }

            // The list is narrowed only when the authenticator processed fewer keys than there are
            // candidates. With an equal count it is kept as is.
            if (processedKeyId.length < candidateKeys.size()) {
                candidateKeys = getSessionState().operation.filterByDecodedKeyIds(candidateKeys, processedKeyId);
            }

			// The active authenticator is cleared before account choice, so a later cancel no
			// longer reaches it.
			resetAndChooseAccount();
		} catch (UafProcessingException e) {
			Logger.error("Authenticate complete failed. Error: [" + e.getError() + "]");
			reportError(toSdkError(e.getError()));
		} catch (Exception e) {
			Logger.error("Authenticate complete exception.");
			Logger.error(Logger.getStackTrace(e));
            reportError(toSdkError(Error.UNEXPECTED_ERROR));
		}
	}

	/**
	 * This method processes the results of successful choose account authentication UI.
	 *
	 * @param userAccount
	 *            the user account
	 */
	@Override
	public void onChooseAccountComplete(AccountInfo userAccount) {
		// A null account means the user cancelled the selection.
		if (userAccount == null) {
			Logger.error("User cancelled account selection");
			getCallback().onAuthenticationFailed(toSdkError(Error.USER_CANCELLED));
		} else {
			try {
				Logger.debug("User selected account: " + userAccount.getUserName());
				// If narrowing by account leaves anything other than one key, proceedWithSingleKey
				// reports UNEXPECTED_ERROR.
				candidateKeys = getSessionState().operation.filterByAccount(candidateKeys, userAccount);
				proceedWithSingleKey();
			} catch (UafProcessingException e) {
				Logger.error("Choose account complete failed. Error: [" + e.getError() + "]");
				getCallback().onAuthenticationFailed(toSdkError(e.getError()));
			} catch (Exception e) {
				Logger.error("Choose account complete exception.");
				Logger.error(Logger.getStackTrace(e));
				getCallback().onAuthenticationFailed(toSdkError(Error.UNEXPECTED_ERROR));
			}
		}
	}

	/**
	 * This method processes the results of unsuccessful choose account authentication UI.
	 *
	 * @param error
	 *            the error message
	 */
	@Override
	public void onChooseAccountFailed(String error) {
		Logger.error("Unexpected error choosing user account. Message: " + ((error == null) ? "" : error));
		getCallback().onAuthenticationFailed(toSdkError(Error.UNEXPECTED_ERROR));
	}

	/**
	 * This method processes the results of successful display transaction UI.
	 *
	 * @param tran
	 *            the transaction
	 */
	@Override
	public void onDisplayTransactionComplete(Transaction tran) {

		// A null transaction means the user cancelled. A non-null one is signed with the displayed
		// content.
		if (tran != null) {
			startTransactionFinalise(tran);
		} else {
			Logger.error("User cancelled transaction.");
			getCallback().onAuthenticationFailed(toSdkError(Error.USER_CANCELLED));
		}

	}

	/**
	 * This method processes the results of unsuccessful display transaction UI.
	 *
	 * @param error
	 *            the error message
	 */
	@Override
	public void onDisplayTransactionFailed(String error) {
		Logger.error("Unexpected error displaying transaction. Message: " + ((error == null) ? "" : error));
		getCallback().onAuthenticationFailed(toSdkError(Error.UNEXPECTED_ERROR));
	}

	/**
	 *
	 * This method processes the results of authentication with the authenticator that has failed. The error message is
	 * logged and reported up the caller.
	 *
	 * @param auth
	 *            the authenticator instance
	 * @param code
	 *            the error code
	 * @param errorMessage
	 *            the error message
	 */
	@Override
	public void onFailed(Authenticator auth, int code, String errorMessage) {
		// Cleared first, so cancelAuthenticationUI does nothing after a failure.
		setAuthenticator(null);
		ErrorResolver errorResolver = new ErrorResolver(code, errorMessage);
		int errorCode = errorResolver.getErrorCode();
		String resolvedErrorMessage = errorResolver.getErrorMessage();
		Logger.error(errorCode + ": " + resolvedErrorMessage);

		if (errorCode != 16) {
			// All codes except 16 carry the current authenticator's details.
			reportError(toSdkError(new Error(errorCode, resolvedErrorMessage)));
		} else {
			// Error code 16 is reported without the authenticator details.
			getCallback().onAuthenticationFailed(new Error(errorCode, resolvedErrorMessage));
		}
	}

	/**
	 * This verification method notifies the application that the attempt to user verify the user failed.
	 *
	 * @param auth
	 *            the authenticator instance that performed the user verification
	 * @param errorData
	 *            the error data
	 */
	@Override
	public void onVerificationAttemptFailed(Authenticator auth, Bundle errorData) {

		// Decrement the retry attempts unless this is a fingerprint error that carries an error code.
		onRetryFailed(auth, errorData);

		if (candidateKeys.size() == 1) {
			errorData.putString("userAccount", candidateKeys.get(0).getUsername());
			errorData.putString("userAuthKeyId", candidateKeys.get(0).getKeyId());
		}

		getCallback().onAuthenticationAttemptFailed(currentAuthenticatorInfo(), errorData);

		shouldRetry();
	}

	/**
	 * Always returns false.
	 */
	public boolean shouldRetry() {
		return false;
	}

	public com.qualevik.fido.client.sdk.model.Authenticator currentAuthenticatorInfo() {
		AuthenticationResult<AdosAuthenticatorEntry> entry = currentCandidate();
		return entry.authenticator.getAuthenticator().getAuthenticator();
	}

	/**
	 * Invoked after all the candidate keys are filtered.
	 */
	public void proceedWithSingleKey() throws UafProcessingException {
		if (candidateKeys.size() == 1) {
			// Only the authenticator whose AAID matches the session's transaction AAID shows the
			// transaction. All others sign without one.
			if (currentAaid().equals(getGroup().getTransactionAaid())) { // Verify transaction on correct authenticator
				Transaction tran = transactionSelector.selectTransaction(getSessionState().currentMessage());
				getSessionState().callbackRelay.displayTransaction(tran, this);
			} else {
				startTransactionFinalise(null);
			}
		} else {
			Logger.error("Logic error. One candidate signing key does not remain after all key filtering is complete.");
			getCallback().onAuthenticationFailed(toSdkError(Error.UNEXPECTED_ERROR));
		}
    }

	/**
	 * Starts the user verify task for the current candidate.
	 */
	public void startVerifyTask() {

		// The entry is captured at this keyIndex, so the task keeps the same authenticator even if
		// keyIndex changes later.
		AdosAuthenticatorEntry session = currentCandidate().authenticator.getAuthenticator();

		userVerifyTask = new UserVerifyTask(session);
		userVerifyTask.execute();
	}

    public Bundle buildExtensionBundle() throws Exception {
        // Authenticator extensions are loaded first and request extensions are merged over them,
        // so request values win on equal keys. The OTP time interval is then read from the merged
        // bundle.
        Bundle extensionsBundle = ExtensionSettings.getSettings().getBundleFor(currentAaid());
        extensionsBundle.putAll(ExtensionSettings.getSettings().getNamespacedBundle(currentAaid(), getSessionState().extras));
        OtpTimeIntervalStore.storeTimeInterval(extensionsBundle);
        return extensionsBundle;
    }

	public void resetAndChooseAccount() {
		setAuthenticator(null);
		chooseAccountIfNeeded();
	}

    public void reportError(Error error) {
        getCallback().onAuthenticationFailed(error);
    }

	/**
	 * Decrements the user retry attempts and warns the user when one attempt is left.
	 *
	 * @param auth
	 *            the authenticator instance
	 * @param errorData
	 *            the error data
	 */
	public void onRetryFailed(Authenticator auth, Bundle errorData) {
		if (errorData == null || auth.getFactor() != Factor.FINGERPRINT
				|| errorData.getInt("errorCode", Integer.MIN_VALUE) == Integer.MIN_VALUE) {
			getSessionState().registry.decrementUserRetryAttempts();
			// The warning fires once, when the decrement leaves exactly one attempt.
			if (getSessionState().registry.getUserRetryAttempts() == 1) {
				getCallback().onAuthenticationComplete();
			}
		}
	}

	/**
	 * Terminates the current authenticator.
	 *
	 * @param extensionData
	 *            the extension data, may be null
	 * @param force
	 *            passed on to the authenticator
	 * @param callback
	 *            the terminate callback
	 */
	public void terminate(String extensionData, boolean force, Authenticator.TerminateCallback callback) {
		try {
			// Cleared before terminating, so a concurrent cancel no longer targets this
			// authenticator.
			setAuthenticator(null);
			// Null extension data gives a null bundle rather than an empty one.
			Bundle extensions = extensionData != null
					? ExtensionSettings.getSettings().getExtensionsFromMessage(extensionData, currentAuthenticatorInfo().getAaid())
					: null;
			currentAuthenticator().terminate(getGroup().getHandle(currentAaid()), force, extensions, callback);
		} catch (Exception e) {
			Logger.error("Exception thrown while attempting to terminate ADOS authenticator with AAID: "
					+ currentAuthenticatorInfo().getAaid());
			Logger.error(Logger.getStackTrace(e));
			getCallback().onAuthenticationFailed(toSdkError(Error.UNEXPECTED_ERROR));
		}
	}

	/**
	 * This sets the active authenticator in a synchronized manner
	 *
	 * @param inValue
	 *            the active authenticator
	 */
	public void setAuthenticator(Authenticator inValue) {

		// Writes are guarded by the same lock as getActiveAuthenticator, because callbacks may
		// arrive on other threads.
		synchronized (lock) {
			authenticator = inValue;
		}
	}

	private Authenticator getActiveAuthenticator() {

		synchronized (lock) {
			return authenticator;
		}
	}

	/**
	 * Converts from a UAF client specific error to the SDK error code.
	 */
	public Error toSdkError(Error clientError) {
        // Always attaches the current candidate's details, so keyIndex must still be in range when
        // this is called.
        return new Error(clientError, currentAuthenticatorInfo());
	}

	public void startTransactionFinalise(Transaction tran) {
		// Requires exactly one candidate key. Its stored UAF key ID is decoded before it is handed
		// to the signer.
		finaliseTask = new SigningFinaliseTask(UafMessageUtils.uafDecodeKeyId(candidateKeys.get(0).getKeyId()),
				candidateKeys.get(0).getKeyStoreType(), tran);
		finaliseTask.execute();
	}

	@Override
	public void onRegisterComplete(Authenticator auth, String resultMessage) {

	}

	public class SigningFinaliseTask extends AsyncTask<Void, Void, Error> {

        public String keyId;
        public String keyStoreType;
		public Transaction transaction;

        public SigningFinaliseTask(String keyId, String keyStoreType, Transaction transaction) {
            this.keyId = keyId;
            this.keyStoreType = keyStoreType;
			this.transaction = transaction;
		}

		@Override
		public Error doInBackground(Void... none) {

			try {

				submitSignedKey();

			} catch (UafProcessingException e) {
				Logger.error("Finalise authentication failed. Error: [" + e.getError() + "]");
				return e.getError();
			}

			catch (SignatureException e) {
				Logger.error("Authentication signature exception.");
				Logger.error(Logger.getStackTrace(e));
				return Error.USER_NOT_RESPONSIVE;
			}

			catch (Throwable e) {
				Logger.error("Exception thrown during finalise authentication.");
				Logger.error(Logger.getStackTrace(e));
				return Error.UNEXPECTED_ERROR;
			}

			return Error.NO_ERROR;
		}

		@Override
		public void onPostExecute(final Error error) {

			finaliseTask = null;

			Logger.debug("Finalise Authentication post execute");
			if (error.getCode() == 0) {

				// keyIndex moves forward only on success. A failure leaves it on the AAID that
				// failed.
				++keyIndex;
				if (keyIndex < getAaids().length) { // More authenticators to process
					beginAuthentication();
				} else {
					// No more signing candidates, so hand back the results
					getCallback().onAuthenticatorsReady(getSessionState().handlerIndex, new GroupedItems<AuthenticationResult>((List) getAuthenticators()));
				}
			}
			else {
				Logger.error(
						"Final authentication error. Code: " + error.getCode() + ". Message: " + error.getMessage());
				getCallback().onAuthenticationFailed(toSdkError(error));
			}
		}

		@Override
		public void onCancelled() {
			finaliseTask = null;
		}

		public void submitSignedKey() throws Exception {

			// Only the last AAID's key sets the user account, so the session ends with that key's
			// account.
			if (keyIndex == getAaids().length - 1) { // Save the user account of the last processed key
				getSessionState().username = candidateKeys.get(0).getUsername();
			}

			// The signer is given only the current candidate, wrapped in a one-item list.
			ServerMessage manager = new AssertionSigner(
					getSessionState().requestId,
					keyId,
					keyStoreType,
					transaction);

			List<AuthenticationResult<AdosAuthenticatorEntry>> entries = new ArrayList<>(1);
			entries.add(currentCandidate());

			manager.process(entries);
        }
	}


	public class UserVerifyTask extends AsyncTask<Void, Void, Error> {

		public AdosAuthenticatorEntry session;

		public UserVerifyTask(AdosAuthenticatorEntry session) {
			this.session = session;
		}

		@Override
		public Error doInBackground(Void... none) {

			try {

				Logger.debug("Get candidate signing keys.");

				// This runs on a background thread. The field is then read by onPostExecute on the
				// main thread.
				candidateKeys = getSessionState().operation.findAccounts(session,
						((AuthenticationRequest) getSessionState().currentMessage()).policy, getSessionState().facetId);

			} catch (UafProcessingException e) {
				Logger.error("Authentication failed. Error: [" + e.getError() + "]");
				return e.getError();
			} catch (Throwable e) {
				Logger.error("Exception thrown while getting candidate signing keys");
				Logger.error(Logger.getStackTrace(e));
				return Error.UNEXPECTED_ERROR;
			}

			return Error.NO_ERROR;
		}

		@Override
		public void onPostExecute(final Error error) {

			userVerifyTask = null;

			Logger.debug("User verification post execute");
			if (error.getCode() == 0) {
				Logger.debug(
						"Attempt to authenticate user using authenticator with AAID: " + session.getAuthenticator().getAaid());
				try {
					// Build the key IDs
					KeyInfo[] keyInfo = new KeyInfo[candidateKeys.size()];
					int count = 0;
					for (KeyRecord key : candidateKeys) {
						keyInfo[count++] = new KeyInfo(UafMessageUtils.uafDecodeKeyId(key.getKeyId()), key.getKeyStoreType());
					}

					// SILENT and OTP authenticators are never recorded as active, so
					// cancelAuthenticationUI does not cancel them.
					if (currentAuthenticator().getFactor() != Factor.SILENT && currentAuthenticator().getFactor() != Factor.OTP) {
						setAuthenticator(currentAuthenticator());
					}
					// With the Standard choice UI, authentication starts here and the returned ID
					// is recorded as a pending FRAGMENT operation. Otherwise the paged UI takes
					// over the call.
					if (SdkState.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard) {
						String resultID = currentAuthenticator().authenticate(keyInfo, buildExtensionBundle(), AuthenticationBase.this);
						getGroup().addEntry(currentAuthenticatorInfo().getAaid(), resultID, UiMode.FRAGMENT);
					} else {
						AuthenticationPagedUIAuthenticator entry = new AuthenticationPagedUIAuthenticator(
								currentAuthenticatorInfo(),
								currentAuthenticator(), buildExtensionBundle(), AuthenticationBase.this, getGroup(),
								getSessionState().getGroupAaids(),
								keyInfo);
						getCallback().onPagedUiReady(getSessionState().handlerIndex, entry);
					}

				} catch (Exception e) {
					Logger.error("Authenticator authenticate exception.");
					Logger.error(Logger.getStackTrace(e));
					getCallback().onAuthenticationFailed(toSdkError(Error.UNEXPECTED_ERROR));
				}
			} else {
				Logger.error(
						"User verification task error. Code: " + error.getCode() + ". Message: " + error.getMessage());
				// The code and message are copied into a new Error before the current
				// authenticator's details are attached.
				getCallback().onAuthenticationFailed(toSdkError(new Error(error.getCode(), error.getMessage())));
			}
		}

		@Override
		public void onCancelled() {
			userVerifyTask = null;
		}
	}
}
