package com.qualevik.fido.client.sdk.policy;

import android.os.AsyncTask;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafCheckForRegistrationsCallback;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds which authenticators matching a UAF policy are registered for a user, either
 * asynchronously through a callback or synchronously.
 */
public class RegistrationCheckOperation implements PolicyManager, IUafClientOperation {

    private AuthenticatorReg[] registrations;
    private IUafCheckForRegistrationsCallback callback;
    private boolean running = false;
    /**
     * Only one task runs at a time; running is cleared in onPostExecute or onCancelled.
     */
    private CheckRegistrationsTask currentTask;

	//Task for checking the policy and storing the matching authenticators
    class CheckRegistrationsTask extends AsyncTask<Void, Void, Error> {
		private final String policy;
		private final String username;
		private String appId;
		
		public CheckRegistrationsTask(String uafPolicy, String username,
									  String appId) {
			this.policy = uafPolicy;
			this.username = username;
			this.appId = appId;
		}

		protected Error doInBackground(Void... params) {
			try {
				// Stores the result in the outer field, and onPostExecute hands that field to the
				// callback.
				registrations = getMatchingAuthenticatorList(policy, username, appId);
			} catch (UafProcessingException e) {
				// Reason for failing to proceed
				Logger.error("Check UAF policy failed. Error: [" + e.getMessage() + "]");
				return e.getError();
			} catch (Throwable t) {
				Logger.error("Exception thrown during check UAF policy", t);
				// Any non-UAF failure becomes UNEXPECTED_ERROR, so the callback is always called
				// once the task finishes.
				return Error.UNEXPECTED_ERROR;				
			}
			return Error.NO_ERROR;
		}

		protected void onPostExecute(Error error){
			running = false;
			
			Logger.debug("Check for registrations post execute");

			// Code 0 is success; any other code goes to the failure callback with its message.
			if (error.getCode() == 0) {
				Logger.debug("***********************************");
				Logger.debug("SDK CHECK FOR REGISTRATION COMPLETE");
				Logger.debug("***********************************");
				callback.onUafCheckForRegistrationsComplete(registrations);
			} else {
				Logger.error("Check for registrations error. Code: " + error.getCode() + ". Message: " + error.getMessage());
				callback.onUafCheckForRegistrationsFailed(error.getCode(), error.getMessage());
			}
		}
		
		@Override
		protected void onCancelled(){
			// Cancelling clears running, so a new check can start; no callback is made.
			currentTask = null;
			running = false;
		}
	}

	public RegistrationCheckOperation() {}

	/**
	 * Check policy for matching authenticators asynchronously. Response is returned via call back.
	 *
	 * @param registrationPolicy
	 *            Required; A UAF policy to check against.
	 * @param username
	 *            Required; username of the caller.
	 * @param appId
	 *            Optional; FacetID (Android) or AppID (all other UAF clients). If null, facetID is
	 *            calculated.
	 * @param checkForRegistrationsCallback
	 *            Required; Listener for obtaining data from the async operation.
	 */
	@Override
	public void checkForRegistrations(String registrationPolicy,
			String username, String appId,
			IUafCheckForRegistrationsCallback checkForRegistrationsCallback) {

		Logger.debug("********************************");
		Logger.debug("SDK CHECK FOR REGISTRATION START");
		Logger.debug("********************************");
		// A call made while a task is running is dropped without any callback.
		if (running == false) {
			Logger.debug("Async task not running, go ahead...");
			//Check the inputs before starting
			if (checkInputs(registrationPolicy,username, appId,checkForRegistrationsCallback)) {

				// isLocked is the initialised state here; when it is false, the caller gets
				// SDK_NOT_INITIALISED through the callback and no task starts.
				if (!SdkState.getInstance().isLocked()) {
					checkForRegistrationsCallback.onUafCheckForRegistrationsFailed(
							Error.SDK_NOT_INITIALISED.getCode(), Error.SDK_NOT_INITIALISED.getMessage());
					return;
				}

		        // Set only after every check passes, so a rejected call does not block later
		        // calls.
		        running = true;
		        //The below callback will be used in callbacks from the asynctask
				callback = checkForRegistrationsCallback;
		        currentTask = new CheckRegistrationsTask(registrationPolicy, username, appId);
		        currentTask.execute();
			}
		} else {
			Logger.debug("Async task running, do nothing.");
		}
	}

	/**
	 * Check policy for matching authenticators and return each matching authenticator once.
	 *
	 * @param policy
	 *            Required; A UAF policy to check against.
	 * @param username
	 *            Optional; username of the caller
	 * @param appId
	 *            Optional; FacetID (Android) or AppID (all other UAF clients)
	 * @return An array of authenticators that match the supplied policy.
	 */
	@Override
	public AuthenticatorReg[] getMatchingAuthenticatorList(String policy,
			String username, String appId) {
        if (!SdkState.getInstance().isLocked()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }
        // No request extensions exist here, so null is passed to apply only the default settings.
        ExtensionSettings.applyExtensions(null);
        AuthenticatorReg[][] authenticatorSet = findAuthenticatorSets(policy, username, appId);
        // Flattens the groups to one entry per AAID; the order of the result is not defined.
        List<AuthenticatorReg> authenticators = this.collectUniqueAuthenticators(authenticatorSet);

        return authenticators.toArray(new AuthenticatorReg[authenticators.size()]);
	}

    /**
     * Check policy for matching authenticators, organised by groups.
     *
     * @param policy
     *            Required; A UAF policy to check against.
     * @param username
     *            Optional; username of the caller
     * @param appId
     *            Optional; FacetID (Android) or AppID (all other UAF clients)
     * @return An array of arrays of authenticators, one inner array per matching group.
     */
	@Override
	public AuthenticatorReg[][] getMatchingAuthenticators(String policy, String username, String appId) {
        if (!SdkState.getInstance().isLocked()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }
        ExtensionSettings.applyExtensions(null);
        return findAuthenticatorSets(policy, username, appId);
	}

    /**
     * Check matching for authenticator and user
     *
     * @param aaid
     *            Required; an AAID
     * @param username
     *            Required; username of the caller
     * @param appId
     *            Optional; FacetID (Android) or AppID (all other UAF clients)
     * @return true if there is matching and registration of authenticator and user
     */
	@Override
	public boolean isRegistered(String aaid, String username, String appId) {
        if (!SdkState.getInstance().isLocked()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }
        Authenticator authenticator = AuthenticatorRegistry.getInstance().getAuthenticator(aaid);
        if (authenticator != null) {
            // Wraps the single authenticator as one group of one so the group-based
            // checkRegistrations can be reused; its [0][0] is the answer.
            Authenticator[][] authenticators = new Authenticator[1][1];
            authenticators[0][0] = authenticator;

            // An empty appId is treated the same as null and replaced by this app's facet ID.
            if (appId == null || appId.length() == 0) {
                appId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
                Logger.debug("appId is null. Set to facet ID: " + appId);
            }
            // Call policy to check for registration
            AuthenticatorReg authReg = SdkState.getInstance().getPolicyConfig()
                    .markRegisteredForApp(authenticators, appId, username)[0][0];
            return authReg.isRegistered();

        } else {
            Logger.error("Authenticator with AAID: " + aaid + " is not present on the device");
            // An AAID the registry does not know is an error, not a false result.
            throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
        }
    }

    /**
     * Find out whether the authenticator that has the supplied AAID is supported by the SDK.
     *
     * @param aaid
     *            Required; an AAID
     * @return true if the authenticator corresponding to the given AAID is supported by the SDK.
     */
	@Override
	public boolean isSdkAuthenticator(String aaid) {
        if (!SdkState.getInstance().isLocked()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }

        // A known but unsupported AAID returns false, while an unknown AAID throws.
        if (AuthenticatorRegistry.getInstance().getEntry(aaid) != null) {
            return AuthenticatorRegistry.getInstance().isSupported(aaid);
        } else {
            Logger.error("Authenticator with AAID: " + aaid + " is not present on the device");
            throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
        }
	}

	//Check all inputs are correct
	private boolean checkInputs(String registrationPolicy, String username,
								 String appId,
								 IUafCheckForRegistrationsCallback checkForRegistrationsCallback) {
		// A null callback throws, because there is no other way to report it; other bad inputs are
		// reported through the callback and return false.
		if(checkForRegistrationsCallback == null)
		{
			throw new java.lang.NullPointerException("checkForRegistrationsCallback is null");
		}
		else
		{
			if(registrationPolicy == null)
			{
				checkForRegistrationsCallback.onUafCheckForRegistrationsFailed(Error.UNEXPECTED_ERROR.getCode(),"registrationPolicy is null.");
				return false;
			}
			else if(username == null)
			{
				checkForRegistrationsCallback.onUafCheckForRegistrationsFailed(Error.UNEXPECTED_ERROR.getCode(),"username is null.");
				return false;
			}
			else if (username.length() == 0) {
				checkForRegistrationsCallback.onUafCheckForRegistrationsFailed(Error.UNEXPECTED_ERROR.getCode(),"username is empty.");
				return false;
			}
			return true;
		}

	}

	/**
	 * Validates the policy, resolves the appId, matches it against every authenticator in the
	 * registry, then annotates each group with registration state.
	 */
	public AuthenticatorReg[][] findAuthenticatorSets(String policy, String username,
			String appId) {
        Logger.debug("Get authenticator sets. Policy: " + policy + ". Username: " + username + ". AppID: " + appId);
        // Validation runs before the appId fallback, so an invalid policy fails before any facet
        // ID lookup.
        Policy uafPolicy = UafMessageUtils.validateUafPolicy(policy);

        if (appId == null || appId.length() == 0) {
            appId = UafMessageUtils.getFacetId(SdkState.getInstance().getContext());
            Logger.debug("appId is null. Set to facet ID: " + appId);
        }

        AuthenticatorMatcher authenticatorMatcher = SdkState.getInstance().getPolicyConfig();

        // No filter and no extra bundle are given here, so all registry authenticators are
        // candidates.
        Authenticator[][] groups = authenticatorMatcher.evaluate(
                AuthenticatorRegistry.getInstance().toAuthenticatorArray(), uafPolicy, appId,
                null, null).getAuthenticatorGroups();

        return authenticatorMatcher.markRegisteredForApp(groups, appId, username);
	}

    public List<AuthenticatorReg> collectUniqueAuthenticators(AuthenticatorReg[][] authenticatorSet) {
        Map<String, AuthenticatorReg> map = new HashMap<String, AuthenticatorReg>();
        for (AuthenticatorReg[] combination : authenticatorSet) {
            for (AuthenticatorReg auth : combination) {
                // The first occurrence of an AAID wins, so later groups cannot replace an entry
                // already collected.
                if (!map.containsKey(auth.getAaid())) {
                    map.put(auth.getAaid(), auth);
                }
            }
        }

        return new ArrayList(map.values());
    }
}
