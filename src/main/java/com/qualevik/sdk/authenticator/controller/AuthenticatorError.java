package com.qualevik.sdk.authenticator.controller;

/**
 * This class represents an authenticator error.
 */
public class AuthenticatorError {

    /**
     * Immutable; the message may be null when the single-argument constructor is used.
     */
    public final int code;
    public final String message;

    /**
     * Constructor that accepts just the error code.
     * @param code Error code
     */
    public AuthenticatorError(int code) {
    	this(code, null);
    }
    
    /**
     * Constructor that accepts an error code and message.
     * @param code Error code
     * @param message Error message
     */
    public AuthenticatorError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Gets the error code.
     * @return Error code
     */
    public int getCode() {
		return code;
	}

    /**
     * Gets the error message.
     * @return Error message
     */
	public String getMessage() {
		return message;
	}

    /**
     * Creates a string representation of the error.
     * @return String representation of the error
     */
    @Override
    public String toString() {
        // A null message is printed as "null", for example "Code: 5, Message: null".
        return "Code: " + code + ", Message: " + message;
    }

}
