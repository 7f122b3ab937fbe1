/*
 * Checks asynchronously whether a UAF request's policy can be met by the authenticators on the
 * device, and reports the result through a callback. checkPolicy validates its inputs and the SDK
 * state, then starts a CheckPolicyTask. The task's background step parses the request and
 * evaluates the policy into an Error, and onPostExecute turns that Error into a complete or failed
 * callback. The running flag and the stored callback are shared with the task, so each instance
 * runs one check at a time.
 */
package com.qualevik.fido.client.sdk.policy;

import android.os.AsyncTask;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafCheckPolicyCallback;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.UafRequestWithPolicy;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

public class PolicyCheckOperation implements PolicyChecker, IUafClientOperation {

    /**
     * Assigned just before the task starts and read in onPostExecute. The running guard keeps a
     * second call from replacing it mid-check.
     */
    private IUafCheckPolicyCallback callback;
    private boolean running = false;
    private CheckPolicyTask currentTask;

	//Task for checking the policy against the available authenticators
	class CheckPolicyTask extends AsyncTask<Void, Void, Error> {
		private final String uafRequest;
		private final IFidoSdk.AuthenticatorFilter aaidFilter;

		public CheckPolicyTask(String uafRequest,
				IFidoSdk.AuthenticatorFilter aaidFilter) {
			this.uafRequest = uafRequest;
			this.aaidFilter = aaidFilter;
		}

		/**
		 * Never throws: a UafProcessingException keeps its own error, any other Throwable becomes
		 * UNEXPECTED_ERROR, and success returns NO_ERROR.
		 */
		protected Error doInBackground(Void... params) {
			Logger.debug("Check Policy for UAF request: " + uafRequest);
			try {
				//Step 1: Process the message
                UafProtocolMessageBase[] uafMsg = UafMessageUtils.validateUafMessage(uafRequest, UafMessageUtils.OpDirection.Request, null);

                // Exactly one message is accepted, so zero or several messages give
                // PROTOCOL_ERROR.
                if (uafMsg.length != 1) {
                    Logger.error("Invalid number of UAF messages in the request.");
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                } else {
                    int preferredMessageIndex = UafMessageUtils.getMostPreferredMessageIndex(uafMsg);
                    // Operations other than Reg and Auth are rejected here, before the cast to
                    // UafRequestWithPolicy below.
                    if (uafMsg[preferredMessageIndex].header.op != Operation.Reg &&
                            uafMsg[preferredMessageIndex].header.op != Operation.Auth) {
                        Logger.error("Invalid UAF operation: " + uafMsg[preferredMessageIndex].header.op);
                        throw new UafProcessingException(Error.PROTOCOL_ERROR);
                    }
                    UafRequestWithPolicy fidoUafRequest = (UafRequestWithPolicy) uafMsg[preferredMessageIndex];
                    ExtensionSettings.applyExtensions(fidoUafRequest.header.exts);
                    // An absent or empty appID falls back to the facet ID derived from the SDK
                    // context.
                    String appId = (fidoUafRequest.header.appID == null || fidoUafRequest.header.appID.length() == 0) ? UafMessageUtils.getFacetId(SdkState.getInstance().getContext()) : fidoUafRequest.header.appID;
                    //The policy has validated okay, time to check authenticators
                    AuthenticatorMatcher authenticatorMatcher = SdkState.getInstance().getPolicyConfig();
                    // The caller's AAID filter is passed to evaluation. A result with zero groups
                    // is reported as NO_SUITABLE_AUTHENTICATOR.
                    PolicyMatches matches = authenticatorMatcher.evaluate(
                            AuthenticatorRegistry.getInstance().toAuthenticatorArray(), fidoUafRequest.policy, appId, aaidFilter, null);
                    if (matches.getAuthenticatorGroups().length == 0) {
                        Logger.error("No suitable authenticators found.");
                        throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
                    }
                }
            } catch (UafProcessingException e) {
                // Reason for failing to proceed.
				Logger.error("Check UAF policy failed. Error: [" + e.getMessage() + "]");
				return e.getError();
            } catch (Throwable t) {
                Logger.error("Exception thrown during check UAF policy", t);
                return Error.UNEXPECTED_ERROR;
            }
			return Error.NO_ERROR;
        }

		/**
		 * Error code 0 means success. running is cleared before either callback, so a callback may
		 * start a new check.
		 */
		protected void onPostExecute(Error error){
			running = false;

			Logger.debug("Check UAF policy post execute");

			if (error.getCode() == 0) {
				Logger.debug("Check UAF policy succeeded. At least one suitable authenticator found matching the supplied policy.");
				Logger.debug("*****************************");
				Logger.debug("SDK UAF CHECK POLICY COMPLETE");
				Logger.debug("*****************************");

				callback.onUafCheckPolicyComplete();
			} else {
				Logger.error("Check UAF policy error. Code: " + error.getCode() + ". Message: " + error.getMessage());
				callback.onUafCheckPolicyFailed(error.getCode(), error.getMessage());
			}

		}
		
		@Override
		protected void onCancelled(){
			currentTask = null;
			running = false;
		}
	}

	/**
	 * Checks a UAF policy, supplied in the request, against the authenticators
	 * available on the device. Checks asynchronously.
	 *
	 * @param uafRequest
	 *            Required; A UAF request from the relying party server
	 * @param aaidFilter
	 *            Optional; Filter applied to the candidate authenticators.
	 * @param checkPolicyCallback
	 *            Required; Object implementing IUafCheckPolicyCallback.
	 */
	@Override
	public void checkPolicy(String uafRequest,
			IFidoSdk.AuthenticatorFilter aaidFilter, IUafCheckPolicyCallback checkPolicyCallback) {

		Logger.debug("**************************");
		Logger.debug("SDK UAF CHECK POLICY START");
		Logger.debug("**************************");
		// A call made while a task is running returns silently, and its callback is never invoked.
		if (running == false) {
			Logger.debug("Async task not running, go ahead...");
			// A null callback throws NullPointerException. A null request is reported through the
			// callback, and the task is not started.
			if (checkInputs(uafRequest, checkPolicyCallback)) {

				// When isLocked is false, the failure is reported synchronously as
				// SDK_NOT_INITIALISED, before running is set.
				if (!SdkState.getInstance().isLocked()) {
					checkPolicyCallback.onUafCheckPolicyFailed(
							Error.SDK_NOT_INITIALISED.getCode(), Error.SDK_NOT_INITIALISED.getMessage());
					return;
				}

		        running = true;
		        //The below callback will be used in callbacks from the asynctask
				callback = checkPolicyCallback;
		        currentTask = new CheckPolicyTask(uafRequest, aaidFilter);
		        currentTask.execute();  				
			}
		} else {
			Logger.debug("Async task running, do nothing.");
		}
	}

    private boolean checkInputs(String uafRequest,
			IUafCheckPolicyCallback checkPolicyCallback) {
		if(checkPolicyCallback == null)
		{
			throw new java.lang.NullPointerException("checkPolicyCallback is null");
		}
		else
		{
			if(uafRequest == null)
			{
				// For example, a null uafRequest gives an immediate onUafCheckPolicyFailed with
				// UNEXPECTED_ERROR's code and the text "uafRequest is null.".
				checkPolicyCallback.onUafCheckPolicyFailed(Error.UNEXPECTED_ERROR.getCode(), "uafRequest is null.");
				return false;
			}
			return true;			
		}
	}
}
