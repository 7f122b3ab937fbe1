package com.qualevik.fido.client.sdk.notify;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorHost;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * Service that calculates any expiry warning based on information returned from the server in the extension data.
 */
public class ExpiryWarningExtractor implements ExpiryWarningProvider
{
	public ExtensionRegistry extensionStore;

	public ExpiryWarningExtractor()
	{
		super();
		extensionStore = ExtensionSettings.getSettings();
	}

	/** {@inheritDoc} */
	@Override public INotifyUafResultCallback.ExpiryWarning[] fetchExpiryWarnings() throws UafProcessingException
	{
		//Create regular expression pattern used to find expiry warning extensions.
		final String expWarningPrefix = "com.qualevik".replace(".", "\\.");
		// Matches IDs that start with the escaped prefix, have at least two more dot-separated
		// segments and contain ".expiryWarning". With no trailing "$", longer IDs also match, and
		// the five-field check below rejects them.
		final String expWarningPattern = "^" + expWarningPrefix + "\\..*\\..*\\.expiryWarning";
		final Bundle expWarningExtensions = extensionStore.getBundleForNamespace(expWarningPattern);
		final List<INotifyUafResultCallback.ExpiryWarning> expWarnings = new ArrayList<>();
		for(String extensionId : expWarningExtensions.keySet())
		{
			//The extension ID must consist of 5 fields. Otherwise it is invalid.
			final String[] extensionIdFields = extensionId.split("\\.");
			// Fields 2 and 3 are taken as the AAID and key ID, so an ID such as
			// "com.qualevik.AAID.KEY.expiryWarning" is required. One bad ID aborts the whole fetch,
			// not just that entry.
			if (extensionIdFields.length != 5)
			{
				Logger.error("Invalid expiry warning extension ID: " + extensionId);
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}
			// The extension value is the expiry date string that is parsed in createExpiryWarning.
			expWarnings.add(createExpiryWarning(extensionIdFields[2], extensionIdFields[3], expWarningExtensions.getString(extensionId)));
		}
		// With no matching extensions, an empty array is returned, never null.
		return expWarnings.toArray(new INotifyUafResultCallback.ExpiryWarning[expWarnings.size()]);
	}

	/*
	 * Create an expiry warning using the AAID, KeyID and expiry date.
	 */
	private INotifyUafResultCallback.ExpiryWarning createExpiryWarning(final String aaid, final String keyId, final String expiryDateStr)
	{
		Logger.debug("Process expiry warning. AAID: " + aaid + ", Key ID: " + keyId + ", Expiry date: " + expiryDateStr);

		//Check the authenticator exists and is internal.
		final AuthenticatorHost.AuthenticatorOrigin authenticatorOrigin = AuthenticatorRegistry.getInstance().getType(aaid);

		// Only Embedded and ADoS authenticators keep key records in the SDK database, so other
		// origins and unknown AAIDs are rejected.
		if (authenticatorOrigin == null)
		{
			Logger.error("Authenticator corresponding to server expiry warning extension not found. AAID: " + aaid + ". Key ID: " + keyId);
			throw new UafProcessingException(Error.UNEXPECTED_ERROR);

		}
		else if (!(authenticatorOrigin == AuthenticatorHost.AuthenticatorOrigin.Embedded || authenticatorOrigin == AuthenticatorHost.AuthenticatorOrigin.ADoS))
		{
			Logger.error("Authenticator corresponding to server expiry warning extension is native. AAID: " + aaid + ". Key ID: " + keyId);
			throw new UafProcessingException(Error.UNEXPECTED_ERROR);
		}

		//Check the key corresponding to the key id exists.
		if (SdkState.getInstance().getDatabase().findByAaidAndKeyId(aaid, keyId) == null)
		{
			Logger.error("Key corresponding to server expiry warning extension not found. AAID: " + aaid + ". Key ID: " + keyId);
			throw new UafProcessingException(Error.UNEXPECTED_ERROR);
		}

		// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
		// Example input: "2030-01-31T12:00:00.000+0000".
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		Date expiryDate;
		try
		{
			// Any parse failure is reported as a protocol error because the date comes from the
			// server.
			expiryDate = formatter.parse(expiryDateStr);
		}
		catch (Exception e)
		{
			Logger.error("Server expiry warning extension contains invalid expiry date: " + expiryDateStr);
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		Logger.debug("Expiry warning created.");

		return new INotifyUafResultCallback.ExpiryWarning(AuthenticatorRegistry.getInstance().getAuthenticator(aaid), expiryDate);
	}
}
