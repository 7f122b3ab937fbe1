/*
 * A deregistration message: the inherited header plus the authenticators to deregister. A copy
 * constructor gives the copy a header of its own.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * UAF DeregistrationRequest.
 */
public class DeregistrationRequest extends UafProtocolMessageBase {

	public DeregisterAuthenticator[] authenticators;

	public DeregistrationRequest() {
	}

	/**
	 * Copies the header, so changing the copy's header leaves the original alone; the
	 * authenticators array is shared.
	 */
	public DeregistrationRequest(DeregistrationRequest request) {
		// A source without a header gives a copy whose header is null.
		if (request.header != null) {
			header = new OperationHeader();
			header.upv = request.header.upv;
			header.op = request.header.op;
			header.appID = request.header.appID;
			header.serverData = request.header.serverData;
			// Field values, including the upv object and the exts array, are the same references
			// as in the source header.
			header.exts = request.header.exts;
		}
		authenticators = request.authenticators;
	}
}
