/*
 * A plain checked exception that holds a message and, optionally, the underlying cause.
 */
package com.qualevik.sdk.crypto.exception;

public class SecurityFactoryException extends Exception {

	public SecurityFactoryException(String message) {
		super(message);
	}

	public SecurityFactoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
