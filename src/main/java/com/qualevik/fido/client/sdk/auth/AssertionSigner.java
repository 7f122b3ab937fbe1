/*
 * Signs an assertion for each authentication result with the same app ID, key ID, username and
 * optional transaction. For each result it registers the ADOS authenticator's extensions under its
 * AAID and encoded key ID in the shared ExtensionSettings registry. It then builds the data to
 * sign, has the authenticator sign it for the key ID and username, and stores the built sign
 * assertion back into the result. A signing failure is logged and stops the whole loop.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AdosAuthenticatorEntry;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.util.Collection;

public class AssertionSigner implements ServerMessage<AdosAuthenticatorEntry> {

	public String appId, keyId, username;
	public Transaction transaction;
	
	/**
	 * Without a transaction, null is passed on to the signed-data encoder.
	 */
	public AssertionSigner(String appId, String keyId, String username) {
		this(appId, keyId, username, null);
	}

	public AssertionSigner(String appId, String keyId, String username, Transaction transaction) {
		this.appId = appId;
		this.keyId = keyId;
		this.username = username;
		this.transaction = transaction;
    }
	@Override
	public void process(Collection<AuthenticationResult<AdosAuthenticatorEntry>> results)
			throws Exception

	{
		for (AuthenticationResult<AdosAuthenticatorEntry> result : results)
		{
			final AdosAuthenticatorEntry authenticator = result.authenticator.getAuthenticator();    	        
			// The registry is shared, so the extensions registered here are what getExtensionsFor
			// returns for this AAID when the assertion is built below.
			final ExtensionRegistry extensions = ExtensionSettings.getSettings();
			extensions.putBundleExtensions(authenticator.getAuthenticator().getAaid(), 
					UafMessageUtils.uafEncodeKeyId(keyId), 
					authenticator.getAdosAuthenticator().getExtensions());        

			byte[] assertion = AuthenticatorAssertionEncoder.buildSignedData(
					authenticator, appId, keyId, transaction);

			byte[] signature;
			try
			{
				signature = authenticator.getAdosAuthenticator()
						.sign(keyId, username, assertion);
			}
			catch (Exception e)
			{
				Logger.error("Failed to sign assertion");
				Logger.error(Logger.getStackTrace(e));
				// Any signing exception becomes AUTHENTICATOR_ACCESS_DENIED carrying the
				// exception's message, and results after this one are left unsigned.
				throw new UafProcessingException(new Error(
						Error.AUTHENTICATOR_ACCESS_DENIED.getCode(),
						e.getLocalizedMessage()));
			}

			result.assertion = AuthenticatorAssertionEncoder.buildAuthenticatorSignAssertion(
					assertion, signature, ExtensionSettings.getSettings().getExtensionsFor(
							authenticator.getAuthenticator().getAaid()));
		}    
	}
}
