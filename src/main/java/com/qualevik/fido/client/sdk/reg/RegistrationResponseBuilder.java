/*
 * Builds a RegistrationResponse from a request. The op, appID, serverData and upv fields are
 * copied from the request header, the header extensions are set to every extension in the global
 * ExtensionSettings, and fcParams is set as given. The two builders differ only in whether the
 * assertions come from a list or from one assertion.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;

import java.util.List;

public class RegistrationResponseBuilder {

	public static RegistrationResponse buildResponse(RegistrationRequest registrationRequest, String fcParams, List<AuthenticatorRegistrationAssertion> assertions) {
		RegistrationResponse response = new RegistrationResponse();

		response.header = new OperationHeader();
		response.header.op = registrationRequest.header.op;
		response.header.appID = registrationRequest.header.appID;
		response.header.serverData = registrationRequest.header.serverData;
		response.header.upv = registrationRequest.header.upv;
		// The extensions come from global settings, not from the request, so every response
		// carries the same configured set.
		response.header.exts = ExtensionSettings.getSettings().getAllExtensions();

		response.fcParams = fcParams;

		// toArray keeps the list order, and an empty list gives an empty assertions array.
		response.assertions = assertions.toArray(new AuthenticatorRegistrationAssertion[assertions.size()]);

		return response;
	}

    public static RegistrationResponse buildSingleAssertionResponse(
    		RegistrationRequest registrationRequest,
    		String fcParams,
    		AuthenticatorRegistrationAssertion assertion) throws Exception {
    	RegistrationResponse response = new RegistrationResponse();

        response.header = new OperationHeader();
        response.header.op = registrationRequest.header.op;
        response.header.appID = registrationRequest.header.appID;
        response.header.serverData = registrationRequest.header.serverData;
        response.header.upv = registrationRequest.header.upv;
        response.header.exts = ExtensionSettings.getSettings().getAllExtensions();

        response.fcParams = fcParams;

        // Always a one-element array that holds the assertion as passed.
        response.assertions = new AuthenticatorRegistrationAssertion[1];
        response.assertions[0] = assertion;

        return response;
    }
}
