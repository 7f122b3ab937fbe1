/*
 * A checked exception whose two constructors hand the message and cause straight to Exception.
 */
package com.qualevik.sdk.crypto.exception;

public class CryptoImplementationNotAvailableException extends Exception {

	public CryptoImplementationNotAvailableException(String message) {
		super(message);
	}

	public CryptoImplementationNotAvailableException(String message, Throwable cause) {
		super(message, cause);
	}
}
