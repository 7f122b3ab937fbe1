/*
 * Runs silent SRP passcode registration or authentication. register and authenticate store their
 * key alias or key ids, options and callback, start timing, and call runSrpFlow. runSrpFlow reads
 * the passcode from options "value" and checks restrictions when registering. On a background
 * thread it then derives SRP passcode data, creates an EC key pair when isRegistration is set, and
 * encrypts the data with resultBundle. finish records a token, timing and any error in
 * resultBundle, saves it under "extensions" storage and posts the callback to the main thread.
 * handleServerResponse merges a server result into options and finishes with a nonzero status.
 * Each register or authenticate call overwrites the shared fields.
 */
package com.qualevik.sdk.authenticator.passcode;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.capture.IPasscodeRestrictionsManager;
import com.qualevik.sdk.authenticator.capture.SilentSRPPasscodeRestrictionsManager;
import com.qualevik.sdk.authenticator.capture.ados.CDEM1CaptureDataEncryptor;
import com.qualevik.sdk.authenticator.capture.ados.CaptureDataEncryptor;
import com.qualevik.sdk.authenticator.capture.ados.IServerAuthenticationErrorMapper;
import com.qualevik.sdk.authenticator.capture.ados.ServerAuthenticationErrorMapper;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.BundleUtils;
import com.qualevik.sdk.authenticator.util.StopWatch;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;

public class SilentSrpPasscodeHandler {
	public enum SilentSrpMode {SILENT_ENROL, SILENT_VERIFY}

	public Context context;
	public String[] authenticationKeyIds;
	public String keyAlias;
	public Bundle options;
	public Authenticator.AuthenticatorCallback callback;
	public Authenticator authenticator;
	public Bundle resultBundle;
	public StopWatch stopWatch = new StopWatch("info.time");
	public IServerAuthenticationErrorMapper errorMapper = ServerAuthenticationErrorMapper.getInstance();
	public CaptureDataEncryptor encryptor = new CDEM1CaptureDataEncryptor();
	public SilentSrpMode mode;
	/**
	 * Fixed at construction and independent of whether register or authenticate is called. It
	 * decides whether a key pair is created and which success callback fires.
	 */
	public boolean isRegistration;
	/**
	 * Assigned on the worker thread. While it is null, verifyServerResponse skips the SRP check.
	 */
	public StringPasscodeDataGenerator srpClient;
	
	public SilentSrpPasscodeHandler(Authenticator authenticator, Context context, boolean isRegistration, SilentSrpMode mode) {
		this.authenticator = authenticator;
		this.context = context;
		this.mode = mode;
		this.isRegistration = isRegistration;
	}

	public boolean isSilentEnrol() {
		return mode == SilentSrpMode.SILENT_ENROL;
	}

	public void register(String keyAlias, Bundle options, Authenticator.AuthenticatorCallback callback) throws Exception {
		this.keyAlias = keyAlias;
		this.options = options;
		this.callback = callback;
		this.resultBundle = new Bundle();

		stopWatch.start();
		
		// Only registration passes true, which checks the passcode against restrictions before any
		// SRP work starts.
		runSrpFlow(true);
	}

	public void authenticate(String[] authenticationKeyIds, Bundle options, Authenticator.AuthenticatorCallback callback) throws Exception {
		this.authenticationKeyIds = authenticationKeyIds;
		this.options = options;
		this.callback = callback;
		this.resultBundle = new Bundle();

		stopWatch.start();
		
		runSrpFlow(false);
	}
	
	private void runSrpFlow(boolean validate) throws Exception {
		final String passcode = BundleUtils.getString(options, "value", null);

		// A missing passcode fails at once on the caller's thread with code 1009. finish is not
		// called, so nothing is stored.
		if (passcode == null) {
			callback.onFailed(authenticator, 1009, "No passcode provided");

		} else {
			if (validate == true) {
				SilentSRPPasscodeRestrictionsManager validator =
						new SilentSRPPasscodeRestrictionsManager(options, context);

				IPasscodeRestrictionsManager.PasscodeValidationError error = validator.validatePasscode(passcode);
				if (error != null) {
					// Restriction failures are also reported synchronously, with code 1404.
					callback.onFailed(authenticator, 1404, error.getMessage());
					return;
				}
			}

			// SRP data generation, key creation and encryption run off the caller's thread. finish
			// posts the outcome back to the main looper.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						srpClient = PasscodeFactory.createValidator(authenticator.getID());
						byte[] srpPasscode = srpClient.getPasscodeData(passcode, options, isSilentEnrol());

						if (isRegistration) {
							createKeyPair();
						}

						// resultBundle is the bundle that finish later stamps and saves.
						encryptor.encryptCaptureData(srpPasscode, options, resultBundle);

					} catch (Exception e) {
						Log.e("DAON", "SRP passcode registration exception: " + e.getMessage(), e);
						finish(2002, e.getMessage());
						return;
					}
					finish(0, null);
				}
			}).start();
		}
	}
	
    /**
     * Creates the EC key in the keystore chosen by the optional keyStoreOrder. If the alias
     * already exists it returns early, and keyStoreType and dataStoreType are then not added to
     * resultBundle.
     */
    private void createKeyPair() throws Exception {
    	Bundle params = new Bundle();
    	params.putString("key.property.algorithm", "EC");
		String keyStoreOrder = BundleUtils.getString(options, "keyStoreOrder", null);
		if (keyStoreOrder != null) {
			params.putString("keyStoreOrder", keyStoreOrder);
		}
    	SecureKeyStore keystore = SecureStorageFactory.getKeyStoreInstance(context, params);
    	
    	if (keystore.hasKey(keyAlias)) {
    		//Already created
    		return;
    	}
    	
    	Bundle keyCreationParam = new Bundle();

		String challenge = BundleUtils.getString(options, "key.attestation.challenge", null);
		if (challenge != null) {
			// The challenge arrives as Base64 text and is decoded to bytes for the key creation
			// parameters.
			byte[] challengeBytes = Base64.decode(challenge, Base64.DEFAULT);
			keyCreationParam.putByteArray("key.property.attestation.challenge", challengeBytes);
		}

    	keystore.createKeyPair(keyAlias, keyCreationParam);

		if (challenge != null) {
			String attestationData = keystore.getKeyAttestationData(keyAlias);
			if (attestationData != null) {
				resultBundle.putString("key.attestation", attestationData);
			} else {
				// When a challenge was supplied but no attestation data is available, the fixed
				// value "p" is recorded instead.
				resultBundle.putString("key.attestation", "p");
			}
		}
		resultBundle.putString("keyStoreType", keystore.getType());
    	resultBundle.putString("dataStoreType", getStorageType());
    }
    
    private String getStorageType() throws Exception {
    	String dataStoreType = StorageUtils.getEnrolmentStorageType(context, authenticator.getID());
    	// Falls back to "None" when no enrolment storage type is recorded.
    	if (dataStoreType == null) {
    		dataStoreType = "None";
    	}
    	return dataStoreType;
    }

	/**
	 * Can be called from the worker thread. The bundle is saved on that thread, but the callback
	 * always runs on the main looper.
	 */
	public void finish(final int status, final String errorMessage) {
		try {
			// The token is the current time in milliseconds, written as text.
			resultBundle.putString("token",
					String.valueOf(System.currentTimeMillis()));

			stopWatch.stop(resultBundle);

			if (status != 0) {
				resultBundle.putInt("info.error.code", status);
				resultBundle.putString("info.error.message", errorMessage);
			}

			StorageUtils.setBundle(context, "extensions", resultBundle);

			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifyCallback(status, errorMessage);
				}
			});

		} catch (Exception e) {
			final String operation = isRegistration ? "registration" : "authentication";
			// If saving fails, the error becomes 2002 in silent-enrol mode or 2001 otherwise, with
			// the exception's message.
			final int errorCode = isSilentEnrol() ? 2002 : 2001;

			Log.e("DAON", "Unexpected " + operation + " error: " + e.getMessage(), e);

			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					notifyCallback(errorCode, e.getMessage());
				}
			});
		}
	}

	/**
	 * Status 0 means success and fires the register or authenticate callback, depending on
	 * isRegistration. Any other status goes to onFailed.
	 */
	private void notifyCallback(int status, final String errorMessage) {
		if (status == 0) {
			if (isRegistration) {
				callback.onRegisterComplete(authenticator, keyAlias);
			} else {
				callback.onAuthenticateComplete(authenticator, authenticationKeyIds);
			}
		} else {
			callback.onFailed(authenticator, status, errorMessage);
		}
	}

	/**
	 * A null result is ignored, and no callback fires. Server keys overwrite options with the same
	 * name. A missing authStatusCode finishes with status 2. Otherwise the mapped message is
	 * reported with 2002 or 2001.
	 */
	public void handleServerResponse(Bundle result) {
		if (result != null) {
			options.putAll(result);

			int authStatusCode = BundleUtils.getInt(options, "authStatusCode", -1);

			if (authStatusCode == -1) {
				finish(2,
						"ADoS Authentication Status Code is missing.");
				return;
			}

			BundleUtils.getInt(options, "retriesRemaining", -1);
			String errorMessage = getErrorString(authStatusCode);

			int errorCode = isSilentEnrol() ? 2002 : 2001;

			finish(errorCode, errorMessage);
		}
	}

	private String getErrorString(int statusCode) {
		return errorMapper.getErrorString(context, statusCode);
	}


	/**
	 * When removal from the server is requested and SRP verification fails, the failure is
	 * reported through the register or authenticate callback, and the terminate callback is not
	 * invoked. In every other case the stored capture keys are cleared and termination completes.
	 */
	public void terminate(boolean removeFromServer, Bundle result, Authenticator.TerminateCallback callback) {
		if (removeFromServer && !verifyServerResponse(result)) {
			handleServerResponse(result);
		} else {
			clearExtensionKeys();
			callback.onTerminateComplete();
		}
	}

	private void clearExtensionKeys() {
		String[] keysToRemove = new String[] {
				"capture.schemeId",
				"capture.iv",
				"capture.data",
				"capture.cdek"};

		StorageUtils.clearKeysFromBundle(context, "extensions", keysToRemove);
	}

	/**
	 * Verification fails only when an SRP client exists and rejects the server's response. On
	 * failure, "1004" is written into the response as its authStatusCode.
	 */
	private boolean verifyServerResponse(Bundle serverResponse) {
		if (srpClient != null && !srpClient.validateServerResponse(options, serverResponse)) {
			Log.e("DAON", "SRP passcode mutual authentication failed");
			serverResponse.putString("authStatusCode",
					"1004");
			return false;
		}

		return true;
	}

	/**
	 * Reports status 5 synchronously on the calling thread, without touching stored data.
	 */
	public void cancel() {
		notifyCallback(5, "Silent SRP authentication cancelled");
	}
}
