/*
 * Holds the sign assertion produced for one authentication together with a map of TLV values keyed
 * by integer; both fields are public and are also returned as given by the getters.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.tlv.TlvValue;

import java.util.Map;

public class AssertionResult {

	public AuthenticatorSignAssertion assertion;
	public Map<Integer, TlvValue> tlvs;
	
	public AssertionResult(AuthenticatorSignAssertion assertion, Map<Integer, TlvValue> tlvs) {
		this.assertion = assertion;
		this.tlvs = tlvs;
	}

	public AuthenticatorSignAssertion getAssertion() {
		return assertion;
	}

	public Map<Integer, TlvValue> getTlvs() {
		return tlvs;
	}

}
