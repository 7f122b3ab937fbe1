/*
 * A checked exception with a message and an optional cause; it adds no fields of its own.
 */
package com.qualevik.sdk.crypto.exception;

public class TrustedOperationException extends Exception {

	public TrustedOperationException(String message) {
		super(message);
	}

	public TrustedOperationException(String message, Throwable cause) {
		super(message, cause);
	}
}
