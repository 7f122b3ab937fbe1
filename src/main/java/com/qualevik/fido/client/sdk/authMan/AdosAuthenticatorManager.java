/*
 * Authenticator manager for embedded ADoS authenticators. It reports a fixed ID and the ADoS
 * origin. The base class calls its three factory methods to get a new ADoS handler for each
 * registration, authentication or deregistration.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.auth.AdosAuthenticationHandler;
import com.qualevik.fido.client.sdk.dereg.AdosDeregistrationOperation;
import com.qualevik.fido.client.sdk.reg.AdosRegistrationHandler;

public class AdosAuthenticatorManager extends AbstractAuthenticatorManager<AdosAuthenticatorEntry> {

	/**
	 * Static and not final, so reassigning it changes getId for every instance.
	 */
	public static String ADOS_MANAGER_NAME = "ADoSAuthenticatorManager";

	/**
	 * Delegates to AdosEmbeddedRegistrar, which creates and registers a manager only when the ADoS
	 * SDK reports at least one supported factor.
	 */
	public static void registerAdosAuthenticators() {
		AdosEmbeddedRegistrar adosEmbeddedRegistrar = new AdosEmbeddedRegistrar();
		adosEmbeddedRegistrar.registerEmbeddedAuthenticators();
	}
	
	@Override
	public String getId() {
		return ADOS_MANAGER_NAME;
	}

	@Override
	public AuthenticatorOrigin getSource() {
		return AuthenticatorOrigin.ADoS;
	}

	@Override
	public RegistrationFlow createRegistrationOperation() {
		return new AdosRegistrationHandler();
	};

	@Override
	public AuthenticationFlow createAuthenticationOperation() {
		return new AdosAuthenticationHandler();
	}

	@Override
	public DeregistrationFlow createDeregistrationOperation() {
		return new AdosDeregistrationOperation();
	}
}
