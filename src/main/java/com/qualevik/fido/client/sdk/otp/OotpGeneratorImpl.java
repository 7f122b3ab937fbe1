package com.qualevik.fido.client.sdk.otp;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import com.qualevik.fido.client.sdk.auth.AuthenticationLauncher;
import com.qualevik.fido.client.sdk.authMan.AdosAuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorHost.AuthenticatorOrigin;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry2;
import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.BackupAuthenticatorInfo;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk.AuthenticatorFilter;
import com.qualevik.fido.client.sdk.core.IFidoSdk.OOTPGenerationMode;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.core.OOTPGenerationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.tlv.TlvDocument;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvReader;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.sdk.authenticator.time.NtpTrustedTime;
import com.qualevik.sdk.authenticator.time.TrustedTimeUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.qualevik.fido.client.sdk.log.MessageBuilder;

/**
 * Implementation of OOTP generator.
 * <p>
 * Builds an authentication request from the cached OOTP policy, authenticates the user and then extracts the OTP
 * and the transaction data from the extensions of the authentication response.
 * 
 *
 */
public class OotpGeneratorImpl implements OotpGenerator, IUafCancellableClientOperation {

	// Time step counter and the seconds left until the current time step ends
	public class TimeWindow {

		/**
		 * Number of whole time steps since the epoch.
		 */
		public long counter;
		/**
		 * Always between 1 and the interval length inclusive.
		 */
		public int remainingSeconds;

	}

	public AuthenticationCallback authenticationCallback;

	public Gson gson;
	public OOTPGenerationCallback callback;
	public IUafCancellableClientOperation cancellableOperation;

	/**
	 * Builds the request off the main thread, then starts authentication from onPostExecute on the
	 * main thread.
	 */
	public class GenerateOotpTask extends AsyncTask<Void, Void, Error> {

		/**
		 * Set only when doInBackground succeeds; onPostExecute reads it only on NO_ERROR.
		 */
		public String requestJson;
		public final AuthenticationLauncher authenticationProcessor;
		public final String appId;
		public final String accountId;
		public final AuthenticatorFilter filter;
		public final OOTPGenerationMode mode;

		public GenerateOotpTask(AuthenticationLauncher authenticationProcessor, String appId,
				String accountId, AuthenticatorFilter filter, OOTPGenerationMode mode) {
			this.authenticationProcessor = authenticationProcessor;
			this.appId = appId;
			this.accountId = accountId;
			this.filter = filter;
			this.mode = mode;
		}

		@Override
		public Error doInBackground(Void... none) {

			try {

				// Ensure we have actually cached an OOTP policy
				String policy = OtpPolicyStore.loadPolicy();
				// Without a cached policy there is nothing to authenticate against, so this is
				// reported as no suitable authenticator.
				if (policy == null) {
					Logger.error("No OOTP policy found.");
					throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
				}

				requestJson = buildRequestJson(policy);
	
			} catch (UafProcessingException e) {

				StringBuilder message = new StringBuilder();
				message.append("OOTP Generation failed. Error: [");
				message.append(e.getError());
				message.append("]");

				Logger.error(message.toString());
				return e.getError();

			}catch (Throwable throwable) {

				// Any other failure, including JSON parse or storage decrypt errors, is reduced to
				// UNEXPECTED_ERROR.
				MessageBuilder.logError("Exception thrown during OOTP generation", throwable);
				return Error.UNEXPECTED_ERROR;

			}

			return Error.NO_ERROR;

		}

		public String buildRequestJson(String policy) {
			
			AuthenticationRequest[] authenticationRequests = new AuthenticationRequest[1];
			authenticationRequests[0] = new AuthenticationRequest();

			// Fill in OperationHeader.
			authenticationRequests[0].header = buildOperationHeader();

			// parse the policy from JSON.
			authenticationRequests[0].policy = parsePolicy(policy);

			// The UAF request is a JSON array holding one authentication request.
			return gson.toJson(authenticationRequests);
			
		}
		
		public Policy parsePolicy(String policy) {
			
			Policy policyObj = new Policy();
			policyObj.accepted = gson.fromJson(policy, MatchCriteria[][].class);

			// Without an account ID the policy is sent unfiltered and any account may answer.
			if (this.accountId != null) {
				filterPolicy(policyObj);
			}

			return policyObj;
		}
		
		public OperationHeader buildOperationHeader() {
			OperationHeader operationHeader = new OperationHeader();
			operationHeader.op = Operation.Auth;
			operationHeader.upv = new Version(1, 0);
			operationHeader.appID = appId;
			// Only SignWithOTP adds the transaction UI extension; other modes send no header
			// extensions.
			if (mode == OOTPGenerationMode.SignWithOTP) {
				operationHeader.exts = new Extension[1];
				operationHeader.exts[0] = new Extension();
				operationHeader.exts[0].id = "com.qualevik.otp.otpTransactionUI";
				operationHeader.exts[0].data = "true";
			}
			return operationHeader;
		}

		/**
		 * Keeps only the policy sets in which every match criteria has at least one registered
		 * key, and pins each criteria to the first key found. Throws NO_SUITABLE_AUTHENTICATOR if
		 * no set survives.
		 */
		public void filterPolicy(Policy policy) {
			
			// Caches lookups per AAID so criteria sharing an AAID across sets query the database
			// once.
			Map<String, KeyRecord[]> authenticators = new HashMap<String, KeyRecord[]>();

			List<MatchCriteria[]> validPolicySets = new ArrayList<MatchCriteria[]>();
			String facetId;
			// An empty app ID is treated like null and falls back to the facet ID.
			if (this.appId != null && this.appId.length() != 0) {
				facetId = this.appId;
			} else {
				facetId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
			}

			// Check whether there is a approved policy set for which we have all the currently registered public keys
			// cached.
			for (MatchCriteria[] matches : policy.accepted) {

				boolean noAuthenticationForPolicySet = false;

				for (MatchCriteria match : matches) {

					KeyRecord[] findKeyRecords = findAuthenticators(authenticators, match, facetId);

					if (findKeyRecords == null || findKeyRecords.length == 0) {

						// No suitable authenticators found for this match criteria. Check the next whether there is a other match criteria inside
						// the policy set
						noAuthenticationForPolicySet = true;
						// One unmatched criteria disqualifies the whole set, since every criteria
						// in a set must be satisfied.
						break;
					} else {

						// Set the keyids of the match criteria to the first found key record.
						match.keyIDs = new String[1];
						// The match criteria objects are changed in place, so the returned policy
						// carries these key IDs.
						match.keyIDs[0] = findKeyRecords[0].getKeyId();
					}
				}

				// If we found an authenticator for this policy criteria add it to the list.
				if (!noAuthenticationForPolicySet) {
					validPolicySets.add(matches);
				}
			}

			if (validPolicySets.size() == 0) {
				Logger.error("No suitable authenticators found for generating OOTP.");
				throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
			}

			// Update the policy with all possible authenticators.
			policy.accepted = validPolicySets.toArray(new MatchCriteria[validPolicySets.size()][]);

		}

		/**
		 * Only the first AAID of each match criteria is looked up. A null or empty result is
		 * cached too, so a miss is not queried again.
		 */
		public KeyRecord[] findAuthenticators(Map<String, KeyRecord[]> authenticators, MatchCriteria match, String facetId) {
			// If we know the authenticators we already searched for the authenticators.
			// So we just need to get the key ids of the cached authenticators.
			if (authenticators.containsKey(match.aaid[0])) {
				return authenticators.get(match.aaid[0]);
			}

			KeyRecord[] findKeyRecords = SdkState.getInstance().getDatabase().findByAaidAppIdUsername(match.aaid[0], facetId,
					accountId);
			authenticators.put(match.aaid[0], findKeyRecords);

			return findKeyRecords;
		}

		@Override
		public void onPostExecute(Error errorCode) {

			Logger.debug("Generate OOTP post execute");

			if (errorCode.getCode() == 0) {

				// No server data is passed; the result arrives through authenticationCallback.
				authenticationProcessor.authenticate(requestJson, null, filter, authenticationCallback);

			} else {

				StringBuilder message = new StringBuilder();
				message.append("Generate OOTP error. Code: ");
				message.append(errorCode.getCode());
				message.append(". Message: ");
				message.append(errorCode.getMessage());

				Logger.error(message.toString());
				callback.onUafAuthenticationFailed(errorCode);

			}

		}

	}

	// Inner class to handle authentication callbacks
	public class OotpAuthenticationCallback extends AuthenticationCallback {

		/**
		 * Reads the AAID tag from the base64 URL-safe TLV assertion. A parse failure becomes a
		 * RuntimeException, which the completion handler reports as UNEXPECTED_ERROR.
		 */
		public String getAaid(AuthenticatorSignAssertion assertion) {

			TlvReader signAssertion = new TlvReader(Base64.decode(assertion.assertion, Base64.URL_SAFE));
			TlvParser parser = new TlvParser();
			TlvDocument root = null;

			try {
				root = parser.parse(signAssertion, false);
			} catch (Exception e) {
				Logger.error("Invalid sign assertion.");
				throw new RuntimeException("Invalid sign assertion.", e);
			}

			TlvValue value = (TlvValue) root.getTags().get(TlvTag.TAG_AAID.value);
			return new String(value.tagValue);
		}

		@Override
		public void onUafAuthenticationFailed(Error error) {
			callback.onUafAuthenticationFailed(error);
		}

		@Override
		public void onUafAuthenticationComplete(String uafResponseAuthenticate) {

			String otp = null;
			String transactionData = null;
			Authenticator[] authenticationStatus = null;

			try {

				AuthenticationResponse[] authenticationResponses = (AuthenticationResponse[]) UafMessageUtils.validateUafMessage(uafResponseAuthenticate,
						UafMessageUtils.OpDirection.Response, Operation.Auth);

				authenticationStatus = new Authenticator[authenticationResponses[0].assertions.length];

				for (int j = 0; j < authenticationResponses[0].assertions.length; j++) {

					// Find the corresponding authenticator entry.
					AuthenticatorEntry2 entry = AuthenticatorRegistry.getInstance().getEntry(getAaid(authenticationResponses[0].assertions[j]));
					// Fails with an exception if the registry has no entry for the AAID.
					authenticationStatus[j] = entry.getAuthenticator().getAuthenticator();

					// Only Embedded or ADoS authenticators with the OTP factor carry the OTP extensions
					if ((entry.getManager().getSource() == AuthenticatorOrigin.Embedded ||
							 entry.getManager().getSource() == AuthenticatorOrigin.ADoS) &&
							((AdosAuthenticatorEntry)entry.getAuthenticator()).getAdosAuthenticator().getFactor() == com.qualevik.sdk.authenticator.Authenticator.Factor.OTP) {

						// There are two extensions that we're looking for:
						// - the OTP value
						// - the transaction data
						for (Extension extension : authenticationResponses[0].assertions[j].exts) {

							// If several assertions carry these extensions, the last one read
							// wins.
							switch (extension.id) {
								case "com.qualevik.otpValue":
									otp = extension.data;
									break;
								case "com.qualevik.transactionData":
									// Falls through into default, which only breaks, so the result
									// is the same as breaking here.
									transactionData = extension.data;
								default:
									break;
							}
						}
					}
				}

			} catch (UafProcessingException e) {

				StringBuilder message = new StringBuilder();
				message.append("OOTP Generation Completion failed. Error: [");
				message.append(e.getError());
				message.append("]");

				Logger.error(message.toString());
				// After reporting a failure, execution stops here, so onOtpGenerated is not called.
				onUafAuthenticationFailed(e.getError());
				return;

			}catch (Throwable throwable) {

				MessageBuilder.logError("Exception thrown during OOTP generation completion", throwable);
				onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
				return;

			}

			MessageBuilder.logBanner("******************************", "SDK UAF GENERATE OOTP COMPLETE",
					"******************************");

			// A null otp or transactionData means that extension was not found.
			callback.onOtpGenerated(otp, transactionData, authenticationStatus, new Bundle());

		}

		@Override
		public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback chooseAccountCallback) {
			callback.chooseAccount(accounts, chooseAccountCallback);
		}

		@Override
		public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback chooseAuthenticatorCallback) {
			callback.chooseAuthenticator(authenticators, chooseAuthenticatorCallback);
		}

		@Override
		public void displayTransaction(Transaction transactionData, IDisplayTransactionCallback displayTransactionCallback) {
			callback.displayTransaction(transactionData, displayTransactionCallback);
		}

		@Override
		public void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle extras) {
			callback.onAuthenticationAttemptFailed(authenticator, extras);
		}

		@Override
		public void onChooseBackupAuthenticator(BackupAuthenticatorInfo backupAuthenticators) {
			callback.onChooseBackupAuthenticator(backupAuthenticators);
		}

		@Override
		public void onServerData(String serverDataFromUser, IServerDataAuthenticateCallback callback) {
			// Qualified because the parameter named callback hides the outer field.
			OotpGeneratorImpl.this.callback.onServerData(serverDataFromUser, callback);
		}

		@Override
		public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedAuthenticators) {
			callback.onPagedUIAuthenticatorsReady(pagedAuthenticators);
		}

	}

	public OotpGeneratorImpl() {
		this.authenticationCallback = new OotpAuthenticationCallback();
		// HTML escaping is off so characters such as '=' and '<' in the policy JSON are sent
		// unescaped.
		this.gson = new GsonBuilder().disableHtmlEscaping().create();
	}

	@Override
	public void cancelAuthenticationUI() {
		if (cancellableOperation != null) {
			cancellableOperation.cancelAuthenticationUI();
		}
	}

	@Override
	public int getOOTPTimeToLive() {

		int timeInterval;
		try {

			timeInterval = OtpTimeIntervalStore.getTimeInterval();

		} catch (Exception e) {
			throw new RuntimeException("Failed to get OOTP time interval.", e);
		}

		// Trusted time is used rather than the device clock; milliseconds are converted to
		// seconds.
		TimeWindow timeWindow = computeTimeWindow(TrustedTimeUtils.getCurrentTime().getTime().getTime() / 1000, timeInterval);

		return timeWindow.remainingSeconds;

	}

	/**
	 * Starts the asynchronous generate OTP operation. The steps required are; to check an OTP policy we can satisfy
	 * the policy, then authenticate the user (in order to create an assertion) and then extract the OTP from the
	 * completion callback.
	 *
	 * @param authenticationProcessor The Authentication Processor that the SDK uses to execute the operation.
	 * @param appId The AppId to be used in the transaction. If null then the SDK will default to a FacetID
	 * @param accountId The account ID to be used in the transaction . If null then any account is valid.
	 * @param authenticatorFilter The filter to apply when selecting authenticators.
	 * @param ootpGenerationCallback The callback for the asynchronous generate Otp method.
	 */
	@Override
	public void generateOotp(AuthenticationLauncher authenticationProcessor, String appId, String accountId, AuthenticatorFilter authenticatorFilter,
							 OOTPGenerationMode mode, OOTPGenerationCallback ootpGenerationCallback) {

		MessageBuilder.logBanner("***************************", "SDK UAF GENERATE OOTP START", "***************************");

		if (ootpGenerationCallback == null) {
			throw new NullPointerException("ootpGenerationCallback is null");
		}
		// The callback is stored before validation because validateArguments reports errors
		// through it.
		this.callback = ootpGenerationCallback;

		if (!validateArguments(authenticationProcessor, authenticatorFilter, mode)) {
			return;
		}

		// Store the authenticationProcessor as the cancellable operation
		cancellableOperation = (IUafCancellableClientOperation) authenticationProcessor;

		// Checked after the cancellable operation is stored, so cancelAuthenticationUI still
		// reaches the launcher.
		if (!SdkState.getInstance().isLocked()) {
			ootpGenerationCallback.onUafAuthenticationFailed(Error.SDK_NOT_INITIALISED);
			return;
		}

		// Instruct the TrustedTime class to refresh its internal reference.
		NtpTrustedTime.getInstance().forceRefresh(null);

		GenerateOotpTask ootpTask = new GenerateOotpTask(authenticationProcessor, appId, accountId, authenticatorFilter, mode);
		ootpTask.execute();

	}

	private TimeWindow computeTimeWindow(long timeStamp, int timeInterval) {
		TimeWindow timeWindow = new TimeWindow();
		timeWindow.counter = timeStamp / timeInterval;
		// Example: with an interval of 60 and a timestamp of 125, the counter is 2 and 60 - (125 -
		// 120) = 55 seconds remain. An interval of 0 throws ArithmeticException.
		timeWindow.remainingSeconds = (int)(timeInterval - (timeStamp - timeWindow.counter * timeInterval));
		return timeWindow;
	}

	private boolean validateArguments(AuthenticationLauncher authenticationProcessor, AuthenticatorFilter authenticatorFilter,
									  OOTPGenerationMode ootpMode) {

		Error errorCode = Error.UNEXPECTED_ERROR;

		if (authenticationProcessor == null) {
			Logger.error("authenticationProcessor is null");
			// Routed through the inner callback, which forwards to the OTP callback set earlier.
			authenticationCallback.onUafAuthenticationFailed(errorCode);
			return false;
		}

		if (authenticatorFilter == null) {
			Logger.error("authenticatorFilter is null");
			authenticationCallback.onUafAuthenticationFailed(errorCode);
			return false;
		}

		if (ootpMode == null) {
			Logger.error("mode is null");
			authenticationCallback.onUafAuthenticationFailed(errorCode);
			return false;
		}

		return true;
	}

}
