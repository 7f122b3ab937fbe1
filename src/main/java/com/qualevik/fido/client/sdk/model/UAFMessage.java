/*
 * Pairs a protocol message string with an arbitrary Object; both fields are final and set once in
 * the constructor, though the referenced Object may itself change.
 */
package com.qualevik.fido.client.sdk.model;

public class UAFMessage {

	public final Object additionalData;

	public final String uafProtocolMessage;

	public UAFMessage(final String aUafProtocolMessage,
			final Object anAdditionalData) {
		uafProtocolMessage = aUafProtocolMessage;
		additionalData = anAdditionalData;
	}

	public Object getAdditionalData() {
		return additionalData;
	}

	public String getUafProtocolMessage() {
		return uafProtocolMessage;
	}
}
