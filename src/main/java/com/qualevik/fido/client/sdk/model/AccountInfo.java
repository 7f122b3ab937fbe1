/*
 * Mutable bean holding one user name; the public field, getter and setter all reach the same
 * value.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * A user account registered with an authenticator, as offered to the account chooser.
 */
public class AccountInfo {

	public String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
