package com.qualevik.fido.client.sdk.exception;

import com.qualevik.fido.client.sdk.core.Error;

/**
 * Indicates that an error occurred while processing a UAF protocol message or structure.
 */
public class UafProcessingException extends RuntimeException {
	
    /**
     * Public and final, so the error can be read directly or through getError and never changes
     * after construction.
     */
    public final Error error;

    /**
     * Creates an UafProcessingException.
     * @param error The error
     */
    public UafProcessingException(Error error) {
    	this.error = error;
    }

    /**
     * Returns the error.
     * @return The error
     */
    public Error getError() {
    	return error;
    }
    
}
