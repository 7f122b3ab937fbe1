/*
 * Answers a UAF discover request in one of two ways. It can run asynchronously through an
 * AsyncTask that reports to a stored callback, or synchronously through the no-argument discover.
 * Both paths build the same DiscoveryData from every registered authenticator, passed through the
 * policy's markRegistered, plus the SDK name, version and supported UAF versions. discoveryTask
 * acts as the busy flag: it is non-null while a task is pending and cleared in onPostExecute or
 * onCancelled.
 */
package com.qualevik.fido.client.sdk.discover;

import android.os.AsyncTask;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.IUafDiscoverCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.fido.client.sdk.policy.AuthenticatorMatcher;
import com.qualevik.fido.client.sdk.log.MessageBuilder;

/**
 * UAF Discover operation.
 */
public class DiscoveryOperation implements DiscoveryApi, IUafClientOperation {

	public DiscoveryTask discoveryTask;
	public IUafDiscoverCallback callback;

	/**
	 * The Discovery AsyncTask.
	 */
	public class DiscoveryTask extends AsyncTask<Void, Void, Error> {

		/**
		 * Written in the background and read in onPostExecute; it stays null if building the data
		 * threw.
		 */
		public DiscoveryData result;
		
		@Override
		public Error doInBackground(Void... params) {
			
			Logger.debug("Perform UAF discovery.");
			
			try {
				// There is no request header in discovery, so null is passed for the extensions.
				ExtensionSettings.applyExtensions(null);
				result = buildDiscoveryData();				
				Logger.debug("Discovered the following available authenticators:");
				logAuthenticators(result.getAvailableAuthenticators());				
			} catch (Throwable t) {
				MessageBuilder.logError("Exception thrown during discovery", t);
				return Error.UNEXPECTED_ERROR;
			}
			
			return Error.NO_ERROR;
		}

		@Override
		public void onPostExecute(final Error error) {
			
			discoveryTask = null;
			Logger.debug("Discovery post execute");
			// A zero code means the background phase completed without error.
			if (error.getCode() == 0) {
				MessageBuilder.logBanner("*************************", "SDK UAF DISCOVER COMPLETE", "*************************");
				callback.onUafDiscoverComplete(result);
			} else {
				Logger.error(MessageBuilder.start("Discovery error. Code: ").append(error.getCode())
						.append(". Message: ").append(error.getMessage()).toString());
				callback.onUafDiscoverFailed(error.getCode(), error.getMessage());
			}
		}

		@Override
		public void onCancelled() {			
			discoveryTask = null;
		}
	}
	
	@Override
	public void discover(IUafDiscoverCallback discoverCallback) {
		
		MessageBuilder.logBanner("**********************", "SDK UAF DISCOVER START", "**********************");

		// A second call while a task is pending is dropped, and its callback is never invoked.
		if (discoveryTask == null) {
			Logger.debug("Async task not running, go ahead...");
			// Throws NullPointerException for a null callback before the SDK state is checked.
			validateCallback(discoverCallback);
			
			if (!SdkState.getInstance().isLocked()) {
				discoverCallback.onUafDiscoverFailed(Error.SDK_NOT_INITIALISED.getCode(), Error.SDK_NOT_INITIALISED.getMessage());
				return;
			}
			
			callback = discoverCallback;
			discoveryTask = new DiscoveryTask();
			discoveryTask.execute();
		} else {
			Logger.debug("Async task running, do nothing.");
		}
	}

	/**
	 * Runs on the calling thread and never touches discoveryTask, so it can run while an async
	 * task is pending. An unlocked SDK is reported by throwing rather than through a callback.
	 */
	@Override
	public DiscoveryData discover() throws UafProcessingException {
		
		Logger.debug("**********************");
		Logger.debug("SDK UAF DISCOVER START");
		Logger.debug("**********************");
		
		if (!SdkState.getInstance().isLocked()) {
			throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
		}
		
		ExtensionSettings.applyExtensions(null);
		
		Logger.debug("Perform UAF discovery.");
		
		DiscoveryData results = buildDiscoveryData();
		
		Logger.debug("Discovered the following available authenticators:");
		logAuthenticators(results.getAvailableAuthenticators());

		Logger.debug("*************************");
		Logger.debug("SDK UAF DISCOVER COMPLETE");
		Logger.debug("*************************");

		return results;
	}
	
	/*
	 * Builds the DiscoveryData from the policy matched authenticators
	 * available on the device and the SDK's vendor and version details.
	 */
    public DiscoveryData buildDiscoveryData() {

    	// Null when no authenticator has been added since the registry was created or cleared.
    	Authenticator[] authenticators = AuthenticatorRegistry.getInstance().toAuthenticatorArray();
		AuthenticatorMatcher policy = SdkState.getInstance().getPolicyConfig();
    	AuthenticatorReg[] availableAuthenticators = null;
    	
    	// An empty registry gives a zero-length array rather than null, so logAuthenticators can
    	// iterate without a null check.
    	if (authenticators != null) {
    		availableAuthenticators = policy.markRegistered(authenticators);
    	} else {
    		availableAuthenticators = new AuthenticatorReg[0];
    	}
    	
        DiscoveryData discoveryData = new DiscoveryData();
        discoveryData.setAvailableAuthenticators(availableAuthenticators);
        discoveryData.setClientVendor(SdkState.getInstance().getSdkName());
        discoveryData.setClientVersion(SdkState.getInstance().getSdkVersion());
        discoveryData.setSupportedUAFVersions(SdkState.getInstance().getSupportedVersions());

        return discoveryData;
    }

	private void validateCallback(IUafDiscoverCallback discoverCallback) {
		if (discoverCallback == null) {
			throw new NullPointerException("discoverCallback is null");
		}
	}
	
	/**
	 * Joins the AAIDs with trailing spaces; for example, AAIDs A and B log as "AAIDs: A B ".
	 */
	public void logAuthenticators(Authenticator[] authenticators) {
		StringBuilder sb = MessageBuilder.start("AAIDs: ");
		for (Authenticator a : authenticators) {
			sb.append(a.getAaid()).append(" ");
		}
		Logger.debug(sb.toString());
	}
	

}
