package com.microblink.recognition;

/**
 * Stand-in for the recognition SDK's exception for a licence key that it does not accept.
 */
public class InvalidLicenceKeyException extends RuntimeException {
    public InvalidLicenceKeyException(String message) {
        super(message);
    }
}
