package com.qualevik.fido.client.sdk.auth;

import android.content.Intent;
import android.os.AsyncTask;

import java.util.List;
import com.qualevik.fido.client.sdk.authMan.AuthenticationFlow.AuthenticationFlowCallback;
import com.qualevik.fido.client.sdk.authMan.AuthenticationSession;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.authMan.ClientAuthenticatorManager;
import com.qualevik.fido.client.sdk.authMan.GroupedItems;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry2;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.policy.PolicyFactory;
import com.qualevik.fido.client.sdk.uaf.client.ClientSession;
import com.qualevik.fido.client.sdk.uaf.client.UafClientConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.SignatureException;

/**
 * This class is responsible for handling fidoAuthenticate with external UAF clients
 *
 */
public class ExternalUafAuthenticator extends GenericAuthenticationBase<AuthenticatorEntry>
		implements IExternalUafAuthenticationCallback {

	/**
	 * Set by startFinalise and cleared in onPostExecute or onCancelled, so it is non-null only
	 * while a finalise is running.
	 */
	public ExternalFinaliseTask finaliseTask;
	public Gson gson;

	public ExternalUafAuthenticator() {
		super();
		gson = new GsonBuilder().disableHtmlEscaping().create();
	}

	/**
	 * Perform the authentication using the external UAF client.
	 */
	public void performAuthentication() {

		// Any exception here reaches the callback as UNEXPECTED_ERROR. That includes
		// UNSUPPORTED_VERSION thrown by buildRequests, whose own code is only seen in the log.
		try {

			AuthenticationRequest[] uafRequests = buildRequests();

			/*
			 * Send authentication request to external client
			 */
			sendAuthRequest(uafRequests);

		} catch (Exception e) {
			Logger.error("Exception thrown while attempting to perform authentication: " + getGroup().toString());
			Logger.error(Logger.getStackTrace(e));
			getCallback().onAuthenticationFailed(toSdkError(Error.UNEXPECTED_ERROR));
		}
	}

	/**
	 * Stores the response and starts the final authentication task when authentication on external UAF client
	 * completes successfully.
	 *
	 * @param message
	 *            the message
	 */
	@Override
	public void onUafAuthenticationComplete(String message) {

		Logger.debug("UAF authentication on external UAF client succeeded.");

		// The raw response is stored under the client identifier before finalising starts, so it
		// is kept even if verification later fails.
		ClientSession.getInstance().put(getManager().getId(), message);
		startFinalise(message);
	}

	/**
	 * Reports the error when authentication on external UAF client fails.
	 *
	 * @param error
	 *            the error
	 */
	@Override
	public void onUafAuthenticationFailed(Error error) {

		Logger.error("UAF authentication on external UAF client failed. Code: " + error.getCode() + ", Message: "
				+ error.getMessage());

		Error toSdkError = toSdkError(error);

		getCallback().onAuthenticationFailed(toSdkError);
	}

	/**
	 * This method starts the authentication process.
	 */
	@Override
	public void startAuthentication(AuthenticatorGroup session, AuthenticationSession auSession,
			AuthenticationFlowCallback callback) {
		super.startAuthentication(session, auSession, callback);

		performAuthentication();

	}

	/**
	 * Builds the UAF request message.
	 *
	 * @return the UAF message requests
	 */
	public AuthenticationRequest[] buildRequests() {

		// Builds one outgoing request per stored request, in the same order.
		AuthenticationRequest[] startRequests = getSessionState().messages;

		AuthenticationRequest[] uafRequests = new AuthenticationRequest[startRequests.length];
		for (int i = 0; i < startRequests.length; i++) {
			AuthenticationRequest uafRequest = new AuthenticationRequest();
			// The header object is shared with the stored request, so the upv and exts set below
			// also change the stored request's header.
			uafRequest.header = startRequests[i].header;
			// Unless strict UPV is on, the server's version is replaced by the highest version the
			// discovery data supports. A null result means there is no usable version, and the
			// request is aborted.
			if (!UafClientConfig.isStrictUpvEnabled()) {
				uafRequest.header.upv = UafClientConfig
						.selectHighestSupportedVersion(((ClientAuthenticatorManager) getManager()).getDiscoveryData());
				if (uafRequest.header.upv == null) {
					throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
				}
			}
			uafRequest.header.exts = ExtensionRegistry2.getManager().filterExtensions(startRequests[i].header.exts);
			uafRequest.challenge = startRequests[i].challenge;
			// The transaction is sent only when the session names a transaction AAID. Otherwise
			// the field stays null.
			if (getGroup().getTransactionAaid() != null) {
				uafRequest.transaction = startRequests[i].transaction;
			}
			// The policy is narrowed to the session's AAIDs, and the current attempt count is
			// passed along.
			uafRequest.policy = PolicyFactory.filterPolicyByAaids(startRequests[i].policy, getGroup(),
					getSessionState().attemptCount);
			uafRequests[i] = uafRequest;
		}
		return uafRequests;
	}

	/**
	 * Converts from a UAF client specific error to the SDK error code.
	 */
	public Error toSdkError(Error clientError) {
		// Authenticator details are attached only when exactly one AAID is involved. With several,
		// the client error is returned unchanged.
		return (getAaids().length == 1)
				? new Error(clientError, AuthenticatorRegistry.getInstance().getAuthenticator(getAaids()[0])) : clientError;
	}

	/**
	 * Sends the UAF authentication request message to the external UAF client.
	 *
	 * @param uafRequests
	 *            the UAF request messages
	 */
	public void sendAuthRequest(AuthenticationRequest[] uafRequests) {

		Logger.debug("Send authentication request message to external UAF client: "
				+ getManager().getId());

		/*
		 * Send signRequests to client for processing
		 */
		String uafMessage = gson.toJson(uafRequests);

		Logger.debug("Authentication request message: " + uafMessage);

		/*
		 * Register this instance to receive the result of the external client operation.
		 */
		AuthenticationCallbackDispatcher.getInstance().setCallback(this);

		// Registration must happen first. The activity's result is delivered through the
		// dispatcher, not through this intent.
		Intent clientOperationIntent = new Intent(SdkState.getInstance().getContext(), UafClientAuthenticateActivity.class);
		clientOperationIntent.putExtra(UafClientAuthenticateActivity.EXTRA_AUTHENTICATION_REQUEST, uafMessage);
		clientOperationIntent.putExtra(UafClientAuthenticateActivity.EXTRA_UAF_CLIENT_IDENTIFIER,
				getManager().getId());
		// The SDK context need not be an Activity, and Android requires NEW_TASK to start an
		// activity from a non-Activity context.
		clientOperationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SdkState.getInstance().getContext().startActivity(clientOperationIntent);
	}

	/**
	 * Starts the final authentication processing of the external client's response.
	 */
	public void startFinalise(String message) {
		finaliseTask = new ExternalFinaliseTask(message);
		finaliseTask.execute();
	}

	/**
	 * Verifies the external client's response off the main thread. The result is reported in
	 * onPostExecute on the main thread.
	 */
	public class ExternalFinaliseTask extends AsyncTask<Void, Void, Error> {

		public String responseJson;

		public ExternalFinaliseTask(String responseJson) {
			this.responseJson = responseJson;
		}

		@Override
		public Error doInBackground(Void... none) {

			try {

				/*
				 * Verify external client's final response
				 */
				verifyFinalResponse();

			} catch (UafProcessingException e) {
				Logger.error("Finalise authentication failed. Error: [" + e.getError() + "]");
				return e.getError();
			} catch (SignatureException e) {
				Logger.error("Authentication signature exception.");
				Logger.error(Logger.getStackTrace(e));
				// A signature failure is reported as USER_NOT_RESPONSIVE rather than as a protocol
				// error.
				return Error.USER_NOT_RESPONSIVE;
			} catch (Throwable e) {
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
			// Code 0 is NO_ERROR, the only value doInBackground returns on success.
			if (error.getCode() == 0) {

				getCallback().onAuthenticatorsReady(getSessionState().handlerIndex,
								new GroupedItems<AuthenticationResult>((List) getAuthenticators()));
			} else {
				Logger.error(
						"Finalise authentication error. Code: " + error.getCode() + ". Message: " + error.getMessage());
				getCallback().onAuthenticationFailed(toSdkError(error));
			}
		}

		@Override
		public void onCancelled() {
			finaliseTask = null;
		}

		public void verifyFinalResponse() throws Exception {

			// Only the first response is used for binding and for the final challenge check.
			AuthenticationResponse[] uafResponses = gson.fromJson(responseJson, AuthenticationResponse[].class);

			/*
			 * Bind the first UAF response returned by the external client to the authenticators.
			 */
			(new AuthenticationResponseBinder(uafResponses[0], getSessionState().operation))
					.process(getAuthenticators());

			// Validate the final challenge is the same from all of the responses
			if (!getSessionState().requestId
					.equals(uafResponses[0].fcParams)) {
				// On the first differing fcParams, that value is adopted as the session's final
				// challenge. Once it has been adopted, any other value is a PROTOCOL_ERROR.
				if (getSessionState().finalChallengeSet) {

					Logger.error("External clients returned different final challenges. FC1: "
							+ getSessionState().requestId + ", FC2: " + uafResponses[0].fcParams);
					Logger.debug("External clients use different fcParams");
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
				getSessionState().requestId = uafResponses[0].fcParams;
				getSessionState().finalChallengeSet = true;
			}
		}
	}

}
