/*
 * Finishes the client side of a UAF operation from the server's reply, on an AsyncTask.
 * doInBackground validates the single message, applies its header extensions and deletes local
 * keys when a registration was not accepted. For an accepted authentication, it also collects
 * expiry warnings and a decrypted confirmation OTP into shared fields. On success, onPostExecute
 * forwards each stored client response to its external UAF client and asks each ASM session to
 * deregister a rejected registration. It then reports warnings, OTP and completion through a
 * CallbackAdapter that merges the two accepted callback types; a call made while a task is still
 * pending is dropped with no callback.
 */
package com.qualevik.fido.client.sdk.notify;

import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;

import com.qualevik.fido.client.sdk.authMan.AdosAuthenticatorEntry;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorHost;
import com.qualevik.fido.client.sdk.authMan.ClientAuthenticatorManager;
import com.qualevik.fido.client.sdk.authMan.DeregistrationFlow;
import com.qualevik.fido.client.sdk.authMan.DeregistrationRequest2;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IConfirmationOtpListener;
import com.qualevik.fido.client.sdk.core.INotifyResultCallback;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCompleteListener;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.model.UafClientIdentifier;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.state.StateHolder;
import com.qualevik.fido.client.sdk.tlv.TlvDocument;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvReader;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.uaf.asm.SessionStore;
import com.qualevik.fido.client.sdk.uaf.client.ClientSession;
import com.qualevik.fido.client.sdk.uaf.client.UafClientConfig;
import com.qualevik.fido.client.sdk.uaf.client.UafClientRegistry;

import java.io.IOException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

/**
 * <p>
 * The notify UAF results service processes a UAF response message, posts the result to registered external UAF clients and ASMs
 * and reports expiry warnings and confirmation OTPs to the callback.
 * </p>
 */
public class UafResultNotifier implements NotifierService, IUafClientOperation
{
	/**
	 * Cleared by the background task after an authentication response accepted with code 1200.
	 */
	public StateHolder stateHolder = new StateHolder();
	/**
	 * Public and assignable, so the warning source can be swapped; the default reads extension
	 * values that doInBackground has just applied.
	 */
	public ExpiryWarningProvider expiryWarningProvider = new ExpiryWarningExtractor();
	/**
	 * Only ever replaced by a non-null adapter, so a later call with a null callback reports to
	 * the adapter from an earlier call.
	 */
	public CallbackAdapter callbackAdapter;
	/**
	 * Non-null from the moment a task is started until onPostExecute or onCancelled clears it;
	 * this is what keeps at most one task running.
	 */
	public NotifyResultTask currentTask;
	/**
	 * Written on the background thread in doInBackground and read in onPostExecute;
	 * startNotifyTask nulls both so values from an earlier run are never reported again.
	 */
	public INotifyUafResultCallback.ExpiryWarning[] expiryWarnings;
	public String confirmationOtp;

	/**
	 * <p>
	 * Processes a UAF response message.
	 * </p>
	 * 
	 * @param authenticatorResponse
	 *            An UAFMessage in JSON format.
	 * 
	 * @param intentResponseCode
	 *            An integer value conveying the result of the operation.
	 *
	 * @param callback
	 *            The callback to report the result to.
	 */
	@Override
	public void notifyUafResult(String authenticatorResponse, short intentResponseCode, INotifyUafResultCallback callback)
	{
		// A null callback leaves the existing adapter in place rather than clearing it.
		if (callback != null)
		{
			this.callbackAdapter = new CallbackAdapter(callback);
		}

		startNotifyTask(authenticatorResponse, intentResponseCode);
	}

	@Override
	public void notifyResult(String authenticatorResponse, short intentResponseCode, INotifyResultCallback callback)
	{
		if (callback != null)
		{
			// This constructor wires all three listeners, which compiles only because
			// INotifyResultCallback is assignable to each listener type.
			this.callbackAdapter = new CallbackAdapter(callback);
		}

		startNotifyTask(authenticatorResponse, intentResponseCode);
	}

	public void startNotifyTask(final String authenticatorResponse, final short intentResponseCode)
	{
		Logger.debug("***************************");
		Logger.debug("SDK UAF NOTIFY RESULT START");
		Logger.debug("***************************");

		// A second call while a task is pending returns here without calling any callback, so its
		// response is never processed.
		if (currentTask == null)
		{
			Logger.debug("Async task not running, go ahead...");
		}
		else
		{
			Logger.debug("Async task running, do nothing.");
			return;
		}

		// Processing continues only when isLocked() reports true; otherwise nothing is reported to
		// the callback either.
		if (!SdkState.getInstance().isLocked())
		{
			Logger.error("SDK not initialized.");
			return;
		}

		expiryWarnings = null;
		confirmationOtp = null;

		// A null response counts as success: completion is reported with a null error and no task
		// is started.
		if (authenticatorResponse == null)
		{
			Logger.debug("UAF response is null, no processing performed.");
			Logger.debug("******************************");
			Logger.debug("SDK UAF NOTIFY RESULT COMPLETE");
			Logger.debug("******************************");

			if (callbackAdapter != null)
			{
				callbackAdapter.onNotifyUafResultComplete(null);
			}

			return;
		}

		// An AsyncTask runs doInBackground off the main thread and then onPostExecute on the main
		// thread, so callbacks are delivered on the main thread.
		currentTask = new NotifyResultTask(authenticatorResponse, intentResponseCode);
		currentTask.execute();
	}

	/**
	 * <p>
	 * Send the notify UAF result intent to the given external UAF client.
	 * </p>
	 * 
	 * @param authenticatorResponse
	 * @param responseCode
	 * @param uafClientId
	 */
	public void notifyExternalClient(String authenticatorResponse, short responseCode, UafClientIdentifier uafClientId)
	{
		Logger.debug("Attempt to call notify UAF result on external UAF client with ID: " + uafClientId.toString());

		try
		{
			// The intent is made explicit by the component set below, so it reaches only the
			// activity of the client matched by identifier.
			Intent notifyIntent = UafClientConfig.createNotifyIntent(authenticatorResponse, responseCode, null);
			UafClientRegistry.prepareIntent(notifyIntent);
			final AuthenticatorHost authenticatorHost = com.qualevik.fido.client.sdk.authMan.AuthenticatorRegistry.getInstance().findAuthenticator(uafClientId.toString());

			if (authenticatorHost != null && authenticatorHost instanceof ClientAuthenticatorManager)
			{
				final ClientAuthenticatorManager clientAuthenticatorManager = (ClientAuthenticatorManager) authenticatorHost;
				notifyIntent.setComponent(new ComponentName(clientAuthenticatorManager.getClientInfo().activityInfo.packageName,
						clientAuthenticatorManager.getClientInfo().activityInfo.name));
				// Needed because the activity is started from the SDK's stored context rather than
				// from an Activity of the caller.
				notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				Logger.debug("Send notify UAF result intent to client: " + uafClientId.toString());
				SdkState.getInstance().getContext().startActivity(notifyIntent);
			}
			else
			{
				Logger.debug("No UAF client found for notify UAF result intent. Client identifier: " + uafClientId.toString());
			}
		}
		catch (Throwable t)
		{
			Logger.error("Exception thrown preparing for notify UAF result on external UAF client");
			Logger.error(Logger.getStackTrace(t));
		}
	}

	public void deregisterWithAsm(RegistrationResponse registrationResponse) throws IOException
	{
		for (final Map.Entry entry : SessionStore.getInstance().getEntries())
		{
			final AuthenticatorHost session = com.qualevik.fido.client.sdk.authMan.AuthenticatorRegistry.getInstance().findAuthenticator((String) entry.getKey());

			// A fresh deregistration message is built for each ASM session; the outcome callbacks
			// only log, so a failed deregistration is not reported upward.
			session.startDeregistration(buildDeregistrationMessage(registrationResponse),
					new DeregistrationFlow.DeregistrationCallback()
					{

						@Override
						public void onDeregistrationComplete()
						{
							Logger.debug("Deregister complete with ASM: " + (String) entry.getKey());
						}

						@Override
						public void onDeregistrationFailed(Error error)
						{
							Logger.debug("Deregister failed with ASM: " + (String) entry.getKey() + ", Error: [" + error + "]");
						}

					});

		}
	}

	public DeregistrationRequest2 buildDeregistrationMessage(RegistrationResponse registrationResponse) throws IOException
	{
		final DeregistrationRequest2 req = new DeregistrationRequest2();
		final String facetID = registrationResponse.header.appID;
		// Falls back to the app's own facet ID when the response header carries no appID, matching
		// the choice made in deleteKeysFromAssertions.
		if (facetID == null || facetID.length() == 0)
		{
			req.appId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
		}
		else
		{
			req.appId = registrationResponse.header.appID;
		}
		req.request = buildDeregistrationRequest(registrationResponse);

		return req;
	}

	public DeregistrationRequest buildDeregistrationRequest(RegistrationResponse registrationResponse) throws IOException
	{
		final DeregistrationRequest req = new DeregistrationRequest();
		// The header object is shared with the response, not copied, so setting op below also
		// changes the response's own header to Dereg.
		req.header = registrationResponse.header;
		req.header.op = Operation.Dereg;

		final List<DeregisterAuthenticator> deregisterAuthenticators = new ArrayList<>();
		final TlvParser tlvParser = new TlvParser();
		for (AuthenticatorRegistrationAssertion r : registrationResponse.assertions)
		{
			// Each assertion is base64url decoded and parsed as TLV; a missing AAID or KeyID tag
			// ends in an exception that the caller must handle.
			final TlvDocument doc = tlvParser.parse(new TlvReader(UafMessageUtils.decodeBase64URL(r.assertion)), true);
			final String aaid = new String(((TlvValue) doc.getTags().get(Integer.valueOf(TlvTag.TAG_AAID.value))).tagValue);
			final byte[] keyId = ((TlvValue) doc.getTags().get(TlvTag.TAG_KEYID.value)).tagValue;
			final DeregisterAuthenticator auth = new DeregisterAuthenticator();
			auth.aaid = aaid;
			// The raw KeyID bytes are re-encoded into the string form used for key IDs elsewhere,
			// so the ASM receives the same form that the database stores.
			auth.keyID = UafMessageUtils.uafEncodeKeyId(keyId);
			deregisterAuthenticators.add(auth);
		}

		req.authenticators = deregisterAuthenticators.toArray(new DeregisterAuthenticator[deregisterAuthenticators.size()]);

		return req;
	}

	public class NotifyResultTask extends AsyncTask<Void, Void, Error>
	{

		public final String responseData;
		public final short responseCode;
		public RegistrationResponse registrationResponse;

		public NotifyResultTask(String responseData, short responseCode)
		{
			super();
			this.responseData = responseData;
			this.responseCode = responseCode;
		}

		@Override
		public Error doInBackground(Void... params)
		{
			Logger.debug("Notify UAF result. responseCode: " + responseCode + ".");
			try
			{
				// Throws UafProcessingException for a malformed message, which the catch below
				// turns into the returned error code.
				final UafProtocolMessageBase[] messages = UafMessageUtils.validateUafMessage(responseData, UafMessageUtils.OpDirection.Response, null);

				//If more than one message is received an error has occurred.
				if (messages.length != 1)
				{
					Logger.error("Invalid number of UAF messages in the request.");
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}

				final UafProtocolMessageBase message = messages[UafMessageUtils.getMostPreferredMessageIndex(messages)];
				// Must run before the expiry warning, OTP and enrolment-data reads below, because
				// those take their values from the extension settings loaded here.
				ExtensionSettings.applyExtensions(message.header.exts);

				//A registration response with a status other than 1200 means the registration was not accepted.
				if (message instanceof RegistrationResponse && responseCode != 1200)
				{
					// Set only for a registration response with a non-1200 code, e.g. 1498; it
					// stays null otherwise, which later decides whether ASMs are asked to
					// deregister.
					registrationResponse = (RegistrationResponse) message;
				}

				//Remove the keys of a registration that was not accepted.
				if (registrationResponse != null)
				{
					deleteKeysFromAssertions(registrationResponse);
				}

				//Only authentication responses from the RP may include an expiry warning.
				if (message instanceof AuthenticationResponse && responseCode == 1200)
				{
					//Reset the state holder.
					stateHolder.setState(null);

					//Check if there is an expiry warning.
					if (callbackAdapter != null)
					{
						// Fetching is skipped without a callback, since there would be nothing to
						// report to; a malformed extension ID or unknown key here fails the whole
						// notify.
						expiryWarnings = expiryWarningProvider.fetchExpiryWarnings();

						//Check if there is a confirmationOTP extension. If so, decrypt the confirmationOTP.
						confirmationOtp = (String)decryptConfirmationOtp();
					}
				}

			}
			catch (final UafProcessingException e)
			{
				Logger.error("Notify UAF result failed. Error: [" + e.getError() + "]");
				return e.getError();
			}
			catch (Throwable t)
			{
				Logger.error("Exception thrown during notify UAF result");
				Logger.error(Logger.getStackTrace(t));

				return Error.UNEXPECTED_ERROR;
			}

			return Error.NO_ERROR;
		}

		public String decryptConfirmationOtp() throws Exception
		{
			// Retrieve confirmationOTP extension and RSA key pair
			final String confirmationOtp = ExtensionSettings.getSettings().getStringOrDefault("com.qualevik.sdk.confirmationOTP", null);
			final KeyPair keyPair = ClientSession.getInstance().getKeyPair();

			if ( confirmationOtp != null && keyPair != null )
			{
				// Decrypt confirmationOTP using the private key
				final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
				// The extension value is URL-safe Base64 and RSA PKCS#1 encrypted; any decoding or
				// decryption failure propagates and becomes UNEXPECTED_ERROR.
				return new String(cipher.doFinal(Base64.decode(confirmationOtp, Base64.URL_SAFE)));
			}

			return null;
		}

		public void deleteKeysFromAssertions(RegistrationResponse registrationResponse) throws Exception
		{
			final TlvParser tlvParser = new TlvParser();
			// Keys are deleted one assertion at a time, so a failure on one stops the loop and
			// leaves later assertions' keys in place.
			for (final AuthenticatorRegistrationAssertion r : registrationResponse.assertions)
			{
				Logger.debug("Parse assertion: " + r.assertion);
				final TlvDocument doc = tlvParser.parse(new TlvReader(UafMessageUtils.decodeBase64URL(r.assertion)), true);
				final String aaid = new String(((TlvValue) doc.getTags().get(Integer.valueOf(TlvTag.TAG_AAID.value))).tagValue);
				final byte[] keyId = ((TlvValue) doc.getTags().get(TlvTag.TAG_KEYID.value)).tagValue;
				final String facetID = registrationResponse.header.appID;
				final String appId;
				if (facetID == null || facetID.length() == 0)
				{
					appId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
				}
				else
				{
					appId = registrationResponse.header.appID;
				}
				deleteKey(appId, aaid, keyId);
			}
		}

		public void deleteKey(final String appId, final String aaid, final byte[] keyId) throws Exception
		{
			final String keyIdStr = UafMessageUtils.uafEncodeKeyId(keyId);

			Logger.debug("Attempt to delete key with AAID: " + aaid + " and keyID: " + keyIdStr);

			try
			{
				final AuthenticatorHost.AuthenticatorOrigin authenticatorOrigin = AuthenticatorRegistry.getInstance().getType(aaid);
				// Only embedded and ADoS authenticators are asked to deregister; for any other
				// origin just the database row is removed below.
				if (authenticatorOrigin == AuthenticatorHost.AuthenticatorOrigin.Embedded
						|| authenticatorOrigin == AuthenticatorHost.AuthenticatorOrigin.ADoS)
				{
					boolean deleteEnrollmentData = false;
					final KeyRecord[] recs = SdkState.getInstance().getDatabase().findByAaidAndAppId(aaid, appId);
					// Enrolment data is dropped only when this is the last key for the AAID and
					// app; e.g. with two records the flag stays false and the extension is not
					// read.
					if (recs.length <= 1)
					{
						final String value = ExtensionSettings.getSettings().getStringOrDefault("com.qualevik.sdk.deleteEnrollmentData", "true");
						Logger.debug("Delete enrolment data extension value: " + value);
						// parseBoolean treats anything other than a case-insensitive "true" as
						// false, while an absent extension defaults to "true".
						deleteEnrollmentData = Boolean.parseBoolean(value);
					}
					final KeyRecord keyRecord = SdkState.getInstance().getDatabase().findByAaidAndKeyId(aaid, keyIdStr);
					final AdosAuthenticatorEntry ados = (AdosAuthenticatorEntry) AuthenticatorRegistry
							.getInstance().getBinding(aaid);
					// The key record must exist here, otherwise keyRecord.getKeyStoreType() throws and
					// the error is rethrown.
					ados.getAdosAuthenticator().deregister(new String(keyId), keyRecord.getKeyStoreType(), deleteEnrollmentData);
				}
				// Runs for every origin after any authenticator-side deregistration has succeeded.
				SdkState.getInstance().getDatabase().deleteKey(aaid, keyIdStr);
			}
			catch (Exception e)
			{
				Logger.error("Failed to delete key with AAID: " + aaid + " and keyID: " + keyIdStr);
				Logger.error(Logger.getStackTrace(e));
				// Rethrown so doInBackground reports the failure instead of continuing as if the
				// key were gone.
				throw e;
			}

		}

		@Override
		public void onCancelled()
		{
			currentTask = null;
		}

		@Override
		public void onPostExecute(final Error error)
		{
			currentTask = null;
			Logger.debug("Notify UAF result post execute");
			// Code 0 is the success code returned as NO_ERROR from doInBackground; on any other
			// code external clients and ASMs are not contacted.
			if (error.getCode() == 0)
			{
				try
				{
					final Set<Map.Entry<String, String>> entries = ClientSession.getInstance().getEntries();
					if (entries.size() > 0)
					{
						for (final Map.Entry<String, String> entry : entries)
						{
							// Each session entry maps a client identifier to the response message
							// that client should receive.
							notifyExternalClient(entry.getValue(), responseCode, new UafClientIdentifier(entry.getKey()));
						}
					}
					if (SessionStore.getInstance().getEntries().size() > 0)
					{
						// ASM deregistration happens only for a registration that was not
						// accepted, mirroring the local key deletion done in doInBackground.
						if (registrationResponse != null)
						{
							deregisterWithAsm(registrationResponse);
						}
					}

				}
				catch (Exception t)
				{
					Logger.error("Exception thrown during notify UAF result");
					Logger.error(Logger.getStackTrace(t));
				}

				Logger.debug("******************************");
				Logger.debug("SDK UAF NOTIFY RESULT COMPLETE");
				Logger.debug("******************************");

				//Call the expiry warning and confirmation OTP callbacks.
				if (expiryWarnings != null && expiryWarnings.length > 0)
				{
					callbackAdapter.onExpiryWarning(expiryWarnings);
				}

				if (confirmationOtp != null)
				{
					callbackAdapter.onConfirmationOTP(confirmationOtp);
				}

				if (callbackAdapter != null)
				{
					callbackAdapter.onNotifyUafResultComplete(null);
				}
			}
			else
			{
				Logger.error("Notify UAF result error. Code: " + error.getCode() + ". Message: " + error.getMessage());

				if (callbackAdapter != null)
				{
					callbackAdapter.onNotifyUafResultComplete(error);
				}
			}
		}
	}

	/**
	 * Presents both supported callback types through one interface; each forwarding method checks
	 * its own target, so unset targets are ignored.
	 */
	public class CallbackAdapter implements INotifyResultCallback
	{
		public IConfirmationOtpListener otpListener;
		public INotifyUafResultCompleteListener completeListener;
		public INotifyUafResultCallback resultCallback;

		/**
		 * Constructs an adapter for the given callback.
		 *
		 * @param resultCallback
		 */
		public CallbackAdapter(INotifyResultCallback resultCallback)
		{
			if (resultCallback != null)
			{
				this.resultCallback = resultCallback;
				this.otpListener = resultCallback;
				this.completeListener = resultCallback;
			}
		}

		/**
		 * Constructs an adapter for the given callback.
		 *
		 * @param resultCallback
		 */
		public CallbackAdapter(INotifyUafResultCallback resultCallback)
		{
			if (resultCallback != null)
			{
				this.resultCallback = resultCallback;
			}
		}

		@Override
		public void onConfirmationOTP(String confirmationOTP)
		{
			if (otpListener != null)
			{
				otpListener.onConfirmationOTP(confirmationOTP);
			}
		}

		@Override
		public void onExpiryWarning(INotifyUafResultCallback.ExpiryWarning[] warnings)
		{
			if (resultCallback != null)
			{
				resultCallback.onExpiryWarning(warnings);
			}
		}

		@Override
		public void onNotifyUafResultComplete(Error error)
		{
			if (completeListener != null)
			{
				completeListener.onNotifyUafResultComplete(error);
			}
		}
	}
}
