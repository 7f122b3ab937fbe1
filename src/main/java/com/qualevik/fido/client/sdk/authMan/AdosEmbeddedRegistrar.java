package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.sdk.authenticator.AdosAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.AuthenticatorFactory;

import java.text.MessageFormat;
import java.util.List;

/**
 * Creates Embedded ADoS authenticators using the ADoS SDK and
 * adds them to the AuthenticatorRegistry.
 */
public class AdosEmbeddedRegistrar extends EmbeddedAuthenticators {

	@Override
	public void registerEmbeddedAuthenticators() {
		Logger.debug("Add ADoS Embedded Authenticators to Registry");

		List<Authenticator.Factor> factors = AuthenticatorFactory.getSupportedAdosAuthenticators();

		// With no factors, no manager is registered at all.
		if (factors.size() > 0) {
			// Create an AdosAuthenticatorManager to hold the entries and register it
			AdosAuthenticatorManager adosManager = new AdosAuthenticatorManager();
			// Registered before the entries are added; the entries are attached to this same
			// instance.
			com.qualevik.fido.client.sdk.authMan.AuthenticatorRegistry.getInstance().register(adosManager);

			// Create entries

			for (Authenticator.Factor factor : factors) {
				Logger.debug("Wrap ADoS embedded SDK ADoS authenticator with factor: " + factor);

				AdosAuthenticator adosAuthenticator = AuthenticatorFactory.getAdosAuthenticator(factor);
				registerEmbedded(factor, adosAuthenticator, adosManager);
			}
		}
	}

	private void registerEmbedded(Authenticator.Factor factor, AdosAuthenticator adosAuthenticator, AuthenticatorHost manager) {
		com.qualevik.fido.client.sdk.model.Authenticator authenticator = toAuthenticatorModel(adosAuthenticator, factor);

		// Check the sdkState to see if embedded is licensed.
		if (SdkState.getInstance().getInitState().hasFeature(authenticator.getAaid())) {
			Logger.debug("Add ADoS embedded authenticator with AAID " + authenticator.getAaid()
					+ " to the registry");

			AdosAuthenticatorEntry entry = new AdosAuthenticatorEntry(authenticator, adosAuthenticator);

			// The manager is added to both the manager's holder map and the global registry.
			AuthenticatorEntry2<AdosAuthenticatorEntry> entry2 = new AuthenticatorEntry2<>(manager, entry);

			manager.addHolder(entry2);

			AuthenticatorRegistry.getInstance().addEntry(entry2);
		} else {
			Logger.warn("Embedded authenticator with AAID " + authenticator.getAaid() + " is NOT licensed.");
		}
	}

	@Override
	public String buildAaid(Authenticator adosAuthenticator,
			Authenticator.Factor factor) {
		String adosModality;

		// Any factor other than these three throws, and the authenticator is not wrapped.
		switch (factor) {
			case FACE:
				adosModality = "82";
				break;
			case VOICE:
				adosModality = "84";
				break;
			case PASSCODE:
				adosModality = "83";
				break;
			default:
				throw new RuntimeException("Unexpected internal ADoS authenticator factor: " + factor);
		}

		int version = adosAuthenticator.getVersionCode();
		// Two uppercase hex digits for versions up to 255, e.g. 1 gives "01" and 26 gives "1A";
		// larger values produce more digits.
		String versionString = String.format("%02X", version);

		// MessageFormat to construct the AAID
		// {0} - 4 digits - ADoS Vendor code in hex (D409)
		// {1} - 2 digits - Operating mode (82 Face, 84 Voice, 83 Passcode) in hex
		// {2} - 2 digits - Version code (Major/Minor)
		String template = "{0}#{1}{2}";

		// Substitute values into template
		return MessageFormat.format(template, "D409", adosModality, versionString);
	}
}
