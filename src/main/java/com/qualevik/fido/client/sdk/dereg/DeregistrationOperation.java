/*
 * Runs a UAF deregistration request in two phases. A background AsyncTask parses the message,
 * picks the request, resolves the app ID and collects the authenticator hosts. On success,
 * deregisterNext walks that host list one entry at a time, moving on each time a host reports
 * completion. The fields carry state between the phases: session and authenticators are filled in
 * the background and read by the chain, and currentIndex marks the host in progress. running makes
 * deregister ignore new requests until the chain completes, fails or is cancelled, and every
 * outcome reaches the caller through the stored callback.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.os.AsyncTask;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorHost;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorHost.AuthenticatorOrigin;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.authMan.DeregistrationFlow.DeregistrationCallback;
import com.qualevik.fido.client.sdk.authMan.DeregistrationRequest2;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.log.MessageBuilder;

import java.util.List;

public class DeregistrationOperation implements Deregisterer, IUafClientOperation {

	/**
	 * Set in deregister before the task starts and cleared on completion, failure or cancellation;
	 * while it is true, deregister returns without calling the callback.
	 */
	public boolean running = false;
	/**
	 * Position in authenticators of the host now deregistering; reset to 0 in the background phase
	 * and advanced only when a host reports completion.
	 */
	public int currentIndex;
	public DeregistrationTask deregistrationTask = null;
	public IUafDeregistrationCallback callback;
	public List<AuthenticatorHost> authenticators;
	public DeregistrationRequest2 session;
	
	public class DeregistrationTask extends AsyncTask<Void, Void, Error> {

		public final String request;

		public DeregistrationTask(String wndpReq) {
			request = wndpReq;
		}

		@Override
		public Error doInBackground(Void... params) {

			Logger.debug(MessageBuilder.start("Deregister: ").append(request).toString());
			
			try {
				UafProtocolMessageBase[] msgs = UafMessageUtils.validateUafMessage(request, UafMessageUtils.OpDirection.Request, Operation.Dereg);
				
				// Exactly one message is accepted; zero or several become PROTOCOL_ERROR through
				// the UafProcessingException catch below.
				if (msgs.length != 1) {
					Logger.error("Invalid number of UAF messages in the request.");
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
				
				int idxReq = UafMessageUtils.getMostPreferredMessageIndex(msgs);

				session = new DeregistrationRequest2();
				session.request = (DeregistrationRequest) msgs[idxReq];
				
				ExtensionSettings.applyExtensions(session.request.header.exts);
				
				// Add the app ID, either from the message or from the facet ID.
				if (session.request.header.appID != null && session.request.header.appID.length() != 0) {
					session.appId = session.request.header.appID;
				} else {
					session.appId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
				}
				
				// Set the authenticators to deregister with.
				authenticators = AuthenticatorRegistry.getInstance().getAllAuthenticators();
				// Prunes the list in place, so the host count the chain walks is the size after
				// removal.
				removeRedundantAuthenticators();
				
				// Resetting here lets a reused operation start again from the first host.
				currentIndex = 0;
				
			} catch (UafProcessingException e) {
				// A processing exception keeps its own error code for onPostExecute; any other
				// Throwable is reported as UNEXPECTED_ERROR instead.
				return MessageBuilder.logAndGetError(e, MessageBuilder.start("Deregistration failed. Error: ["), "]");
			} catch (Throwable t) {
				MessageBuilder.logError("Exception thrown during deregistration", t);
				return Error.UNEXPECTED_ERROR;
			}
			
			return Error.NO_ERROR;
		}
		
		@Override
		public void onCancelled() {
			running = false;
			deregistrationTask = null;
		}

		@Override
		public void onPostExecute(final Error error) {
			
			deregistrationTask = null;
			Logger.debug("Deregister post execute");
			// A zero code means the background phase succeeded, and the host chain starts from
			// here on the UI thread.
			if (error.getCode() == 0) {
				deregisterNext();
			} else {
				Logger.error(MessageBuilder.start("Deregistration error. Code: ").append(error.getCode())
									.append(". Message: ").append(error.getMessage()).toString());
				running = false;
				callback.onUafDeregistrationFailed(error.getCode(), error.getMessage());
			}
		}
		
		/**
		 * Keeps the last Embedded and the last ADoS host it sees. If both exist, only that ADoS
		 * host is removed. For example, [ADoS, Embedded] becomes [Embedded], while a list with
		 * only ADoS hosts is left unchanged.
		 */
		private void removeRedundantAuthenticators() {
			
			AuthenticatorHost embeddedAm = null;
			AuthenticatorHost adosAm = null;

			for (AuthenticatorHost manager : authenticators) {

				if (manager.getSource() == AuthenticatorOrigin.Embedded) {
					embeddedAm = manager;
				}

				if (manager.getSource() == AuthenticatorOrigin.ADoS) {
					adosAm = manager;
				}
			}

			if (embeddedAm != null && adosAm != null) {
				// When both are present, only deregister with the Embedded manager
				authenticators.remove(adosAm);
			}
		}
	}
	
	/**
	 * Starts deregistration on the current host with the shared session, and the completion
	 * callback calls this method again for the next index. An empty or null host list makes
	 * getCurrentAuthenticator throw. That exception is caught below and reported as
	 * UNEXPECTED_ERROR.
	 */
	public void deregisterNext() {
		
		// Deregister with authenticator specific session
		try {
			getCurrentAuthenticator().startDeregistration(session, new DeregistrationCallback() {

				@Override
				public void onDeregistrationComplete() {
					// With two hosts, the first completion moves the index to 1 and recurses. The
					// second moves it to 2, which equals the size, so the overall completion is
					// reported.
					currentIndex++;
					if (currentIndex < authenticators.size()) {
						deregisterNext();
					} else {
						MessageBuilder.logBanner("***************************", "SDK UAF DEREGISTER COMPLETE", "***************************");
						running = false;
						callback.onUafDeregistrationComplete();
					}
				}

				@Override
				public void onDeregistrationFailed(Error error) {
					// currentIndex has not been advanced yet, so this still names the host that
					// failed.
					Logger.error(MessageBuilder.start("De-registration failed with authenticator manager ID: ")
								.append(getCurrentAuthenticator().getId()).append(", Error code: ").append(error.getCode())
								.append(", Error message: ").append(error.getMessage()).toString());
					Logger.debug("*************************");
					Logger.debug("SDK UAF DEREGISTER FAILED");
					Logger.debug("*************************");
					// A failure ends the chain, and any remaining hosts are not attempted.
					running = false;
					callback.onUafDeregistrationFailed(error.getCode(), error.getMessage());
				}
			});
			
		} catch (Exception e) {
			MessageBuilder.logError("Exception thrown while attempting to deregister.", e);
			running = false;
			callback.onUafDeregistrationFailed(Error.UNEXPECTED_ERROR.getCode(), Error.UNEXPECTED_ERROR.getMessage());
		}
	}

	@Override
	public void deregister(String request, IUafDeregistrationCallback deregCallback) {

		MessageBuilder.logBanner("************************", "SDK UAF DEREGISTER START", "************************");

		if (!running) {
			Logger.debug("Async task not running, go ahead...");
			// A null callback throws, and a null request is reported through the callback; in both
			// cases running stays false.
			if (!validateRequest(request, deregCallback)) {
				return;
			}

			// The SDK state must be locked before a task is started; otherwise SDK_NOT_INITIALISED
			// is reported synchronously.
			if (!SdkState.getInstance().isLocked()) {
				deregCallback.onUafDeregistrationFailed(Error.SDK_NOT_INITIALISED.getCode(), Error.SDK_NOT_INITIALISED.getMessage());
				return;
			}

			// Set before execute so that a call arriving while the task is queued is ignored.
			running = true;
			callback = deregCallback;
			deregistrationTask = new DeregistrationTask(request);
			deregistrationTask.execute();
		} else {
			Logger.debug("Async task running, do nothing.");
		}
	}

	/**
	 * A null callback can't be reported to, so it throws NullPointerException. A null request is
	 * reported through the callback as UNEXPECTED_ERROR and returns false.
	 */
	private boolean validateRequest(String deregistrationRequest, IUafDeregistrationCallback deregistrationCallback) {
		
		if (deregistrationCallback == null) {
			throw new NullPointerException("deregistrationCallback is null");
		}
		
		if (deregistrationRequest == null) {
			deregistrationCallback.onUafDeregistrationFailed(Error.UNEXPECTED_ERROR.getCode(), "deregistrationRequest is null.");
			return false;
		}
		
		return true;
	}

	/**
	 * No bounds check; callers rely on currentIndex being below the list size.
	 */
	private AuthenticatorHost getCurrentAuthenticator() {
		
		return authenticators.get(currentIndex);
	}
}
