/*
 * Starts a UAF registration from a JSON request. A public entry point wraps the caller's callback,
 * checks the request and SDK state, resets per-run session data and launches an AsyncTask. The
 * task's background step parses the request and fills the shared RegistrationOptions with the
 * chosen message, facet ID and final challenge. It then filters registered authenticators by
 * policy and UAF version. Its main-thread step hands the session and matches to a
 * RegistrationOperation or reports the error. The shared taskRunning flag keeps a second
 * registration from starting until the first completes, fails or is cancelled.
 */
package com.qualevik.fido.client.sdk.reg;

import android.os.AsyncTask;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.auth.UserAuthRetryAttemptManager;
import com.qualevik.fido.client.sdk.authMan.RegistrationCallbackProxy;
import com.qualevik.fido.client.sdk.authMan.RegistrationOptions;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.policy.AuthenticatorMatcher;
import com.qualevik.fido.client.sdk.policy.PolicyMatches;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.uaf.asm.SessionStore;
import com.qualevik.fido.client.sdk.uaf.client.ClientSession;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Runs UAF registration requests.
 */
public class RegistrationServiceImpl implements RegistrationStarter, IUafCancellableClientOperation {
	/**
	 * Current filtering task; cleared in onPostExecute and onCancelled, so it is non-null only
	 * while filtering is pending.
	 */
	public RegistrationTask task;
	/**
	 * Operation created only after filtering succeeds; stays null during validation and filtering,
	 * which is what cancelAuthenticationUI checks.
	 */
	public RegistrationOperation keyManager;
	/**
	 * Per-registration state, replaced on each start and read by the task and by the operation's
	 * listener callbacks.
	 */
	public RegistrationOptions session;
	public Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	/**
	 * Set just before the task runs and cleared on every completion, failure and cancel path;
	 * while true, new registration calls are ignored.
	 */
	public boolean taskRunning = false;
	
	@Override
	public void registerWithCallback(
			String registrationRequest,
			Bundle registrationOptions, 
			IUafRegistrationCallback cb) {
		// A null callback is rejected at once because every later result, success or error, is
		// reported through it.
		if (cb == null){
			throw new NullPointerException("registrationCallback is null");
		}
		// false marks the plain callback variant; the flag ends up in session.exCallback.
		startRegistration(registrationRequest, registrationOptions, new RegistrationCallbackProxy(cb), false);
	}
    
    @Override
    public void registerWithExCallback(
    		String registrationRequest, 
    		Bundle options, 
    		IUafRegistrationExCallback cb) {
        if (cb == null){
            throw new NullPointerException("registrationCallback is null");
        }
        startRegistration(registrationRequest, options, new RegistrationCallbackProxy(cb), true);
    }
    
    private void startRegistration(
            String registrationRequest,
            Bundle options,
            RegistrationCallbackProxy callbackProxy,
            boolean isExCallback
    ) {
        Logger.debug("**********************");
        Logger.debug("SDK UAF REGISTER START");
        Logger.debug("**********************");
        // A call made while a registration is in flight returns without invoking any callback.
        if (!taskRunning){
            Logger.debug("Async task not running, go ahead...");
            // taskRunning is not yet set on these early failures, so the caller may retry
            // immediately.
            if (!validateRequest(registrationRequest, callbackProxy)){
                return;
            }
            // Registration proceeds only when isLocked reports true; otherwise the caller gets
            // SDK_NOT_INITIALISED.
            if (! SdkState.getInstance().isLocked()){
                callbackProxy.onUafRegistrationFailed(Error.SDK_NOT_INITIALISED);
                return;
            }

            // Must run before the task is created, since it resets task to null and replaces the
            // session the task writes to.
            prepareSession(callbackProxy, isExCallback);
            task = new RegistrationTask(registrationRequest, options);
            taskRunning = true;
            task.execute();
        }
        else{
            Logger.debug("Async task running, do nothing.");
        }

    }


    /**
     * Builds a new session holding the callback, its variant flag and a fresh retry attempt
     * manager, which onPostExecute consults before dispatching.
     */
    private void prepareSession(RegistrationCallbackProxy callbackProxy, boolean isExCallback){

        task = null;
        keyManager = null;

		session = new RegistrationOptions();
        session.callback = callbackProxy;
        session.exCallback = isExCallback;
		session.registry = new UserAuthRetryAttemptManager();
		
		/* Clear data from a previous authentication */
		ClientSession.getInstance().reset();
		SessionStore.getInstance().clear();
    }
	
	/**
	 * Only null is rejected here; an empty or malformed string passes and any parsing failure is
	 * reported later by the task.
	 */
	private boolean validateRequest(String authenticationRequest, RegistrationCallbackProxy cb){
		if (authenticationRequest == null){
			Logger.error("authenticationRequest is null");
			cb.onUafRegistrationFailed(Error.UNEXPECTED_ERROR);
			return false;
		}

		return true;
	}


	/**
	 * Parses and filters off the main thread, then resumes on it to dispatch or report; the result
	 * is an Error whose zero code means success.
	 */
	public class RegistrationTask extends AsyncTask<Void, Void, Error> {
		public final String requestJson;
		public final Bundle options;
		/**
		 * Authenticators left after policy and version filtering; set in doInBackground and passed
		 * to the operation in dispatchRegistration.
		 */
		public PolicyMatches filteredPolicy;
		
		public RegistrationTask(String requestJson, Bundle options){
			this.requestJson = requestJson;
			this.options = options;
		}
		
        @Override
        public Error doInBackground(Void... params) {

        	AuthenticatorMatcher matcher = SdkState.getInstance().getPolicyConfig();
        	
			Logger.debug("Register: " + requestJson);
        	try {
				// The cast below needs the returned array to be a RegistrationRequest[]; a
				// mismatch raises ClassCastException, reported as UNEXPECTED_ERROR by the
				// Throwable catch.
				UafProtocolMessageBase [] messages = UafMessageUtils.validateUafMessage(requestJson, UafMessageUtils.OpDirection.Request, Operation.Reg, true);
				// Exactly one message is accepted, so the preferred-index lookup below always sees
				// a single-element array.
				if (messages.length != 1){
					Logger.error("Invalid number of UAF messages in the request.");
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}		
				// Store session data i.e. messages, appID and final challenge
				session.messages = (RegistrationRequest[]) messages;
				// Get index of most preferred message and corresponding request
				session.messageIndex = UafMessageUtils.getMostPreferredMessageIndex(session.messages);
				session.options = options;
				RegistrationRequest request = session.currentMessage();
	            // Header extensions are applied before the facet ID and policy are worked out.
	            ExtensionSettings.applyExtensions(request.header.exts);
				// A null or zero-length appID falls back to the app's own facet ID; otherwise the
				// appID serves as the facet for the challenge and policy matching.
				if (request.header.appID == null || request.header.appID.length() ==0){
					// No app ID in the request, use the facet ID
					session.facetId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
				} else {
					session.facetId = request.header.appID;
				}
				// The final challenge built from the facet ID and the server challenge is kept as
				// requestId for the operation.
				session.requestId = UafMessageUtils.createFinalChallenge(session.facetId, request.challenge, gson);
				
				// Filter authenticator array using policy
				PolicyMatches m1 = matcher.evaluate(AuthenticatorRegistry.getInstance().toAuthenticatorArray(), request.policy, session.facetId, null, null);
				// Two-stage filter: all registered authenticators are matched against the request
				// policy for this facet, then narrowed to those supporting the request's UAF
				// version.
				PolicyMatches policyMatches = matcher.filterByUafVersion(m1, request);	
				filteredPolicy = policyMatches;
				// An empty result stops registration before any operation is created.
				if (filteredPolicy.getMatches().length == 0){
					Logger.error("No suitable authenticators found.");
					throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
				}
			} catch (UafProcessingException e){
				// Deliberately raised errors keep their own code; any other throwable becomes
				// UNEXPECTED_ERROR.
				Logger.error("Registration failed. Error: [" + e.getError() + "]");
	        	return e.getError();
			} catch (Throwable t) {
				Logger.error("Exception thrown during registration", t);
				return Error.UNEXPECTED_ERROR;
			}

        	return Error.NO_ERROR;
        }
        
        @Override
        public void onCancelled() {
			// Clears the guard so a new registration can start; no callback is invoked on this
			// path.
			taskRunning = false;
            task = null;
        }

		@Override
		public void onPostExecute(final Error result) {
            task = null;
			Logger.debug("Registration filter authenticators post execute");
            // Checked before the task's result: zero remaining retry attempts fails with
            // USER_LOCKED_ON_SERVER even when filtering succeeded.
            if (session.registry.getUserRetryAttempts()==0) {
                Logger.error("The user account is locked or suspended on the server");
				taskRunning = false;
				session.callback.onUafRegistrationFailed(Error.USER_LOCKED_ON_SERVER);
                return;
            }
            // Any non-zero code is passed unchanged to the caller.
            if (result.getCode() == 0) {
                dispatchRegistration();
            } else {
                Logger.error("Filter authenticators error. Code: " + result.getCode() + ". Message: " + result.getMessage());
				taskRunning = false;
				session.callback.onUafRegistrationFailed(result);
            }
		}

		/**
		 * Each listener path clears taskRunning; onDone clears it without calling the caller.
		 */
		private void dispatchRegistration() {
            // Start operation
			keyManager = RegistrationProcessFactory.createRegistrationProcess();
			keyManager.start(session, filteredPolicy, new ExternalRegistrationListener(){
                @Override
                public void onUafRegistrationComplete(String uafProtocolMessage) {
					taskRunning = false;
                    session.callback.onUafRegistrationComplete(uafProtocolMessage);
                }
                @Override
                public void onUafRegistrationFailed(Error error) {
					taskRunning = false;
                    session.callback.onUafRegistrationFailed(error);
                }
                @Override
                public void onDone() {
					taskRunning = false;
                }
            });
		}
	}
	
	@Override
	public void cancelAuthenticationUI() {
		// Cancelling during parsing or filtering does nothing here, because the operation does not
		// exist yet.
		if (keyManager != null){
			keyManager.cancelAuthenticationUI();
		}
	}

}
