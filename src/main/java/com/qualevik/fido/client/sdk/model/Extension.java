/*
 * One extension as public fields, built either empty or with all three values at once.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * A UAF extension: its id, its base64url data and whether an unknown extension must fail.
 */
public class Extension {

	public String id;
	public String data;
	public boolean fail_if_unknown;

	public Extension() {
	}

	public Extension(String id, String data, boolean failIfUnknown) {
		this.id = id;
		this.data = data;
		// The constructor's failIfUnknown goes into the fail_if_unknown field.
		this.fail_if_unknown = failIfUnknown;
	}
}
