/*
 * Assembles an AuthenticationResponse from the request it answers. buildResponse is the
 * one-assertion form of build, which does all of the work.
 */
package com.qualevik.fido.client.sdk.auth;

import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.model.OperationHeader;

import java.util.Collections;
import java.util.List;

/**
 * Builds the UAF AuthenticationResponse to a request: its header, the final challenge parameters
 * and the signing assertions.
 */
public class AuthenticationResponseBuilder {

	/**
	 * The header fields are copied from the request header, so request.header must not be null.
	 * The assertions list must not be null either, because its size is read.
	 */
	public static AuthenticationResponse build(AuthenticationRequest request, String fcParams, List<AuthenticatorSignAssertion> assertions) {
		AuthenticationResponse response = new AuthenticationResponse();

		response.header = new OperationHeader();
		response.header.op = request.header.op;
		response.header.appID = request.header.appID;
		response.header.serverData = request.header.serverData;
		response.header.upv = request.header.upv;
		// Extensions come from the global ExtensionSettings at the moment of the call, not from
		// the request header.
		response.header.exts = ExtensionSettings.getSettings().getAllExtensions();

		response.fcParams = fcParams;
		// Keeps the list order; an empty list gives an empty assertions array.
		response.assertions = assertions.toArray(new AuthenticatorSignAssertion[assertions.size()]);

		return response;
	}

	public static AuthenticationResponse buildResponse(AuthenticationRequest request, String fcParams, AuthenticatorSignAssertion assertion) {
		return build(request, fcParams, Collections.singletonList(assertion));
	}
}
