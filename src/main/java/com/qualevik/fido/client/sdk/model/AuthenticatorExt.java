/*
 * Extends Authenticator with one extra short, publicKeyAlgAndEncoding. Both constructors deep-copy
 * the given Authenticator through the superclass copy constructor, and the one-argument form
 * leaves the extra value at 0.
 */
package com.qualevik.fido.client.sdk.model;

public class AuthenticatorExt extends Authenticator {

	public short publicKeyAlgAndEncoding;

	public AuthenticatorExt(Authenticator anAuthenticator) {
		super(anAuthenticator);
	}

	public AuthenticatorExt(Authenticator anAuthenticator, short aPublicKeyAlgAndEncoding) {
		super(anAuthenticator);
		publicKeyAlgAndEncoding = aPublicKeyAlgAndEncoding;
	}

	public short getPublicKeyAlgAndEncoding() {
		return publicKeyAlgAndEncoding;
	}

	public void setPublicKeyAlgAndEncoding(short aPublicKeyAlgAndEncoding) {
		publicKeyAlgAndEncoding = aPublicKeyAlgAndEncoding;
	}
}
