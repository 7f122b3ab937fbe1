package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.authMan.AuthenticatorEntry;

import java.util.Collection;

/**
 * Receives the filtered authentication candidates.
 */

public interface ServerMessage<T extends AuthenticatorEntry> {

	/**
	 * Invoked after all of the candidate keys are filtered.
	 *
	 * @param entries
	 *            the filtered candidates
	 * @throws Exception
	 *             if processing the candidates fails
	 */
	public void process(Collection<AuthenticationResult<T>> entries) throws Exception;
}
