/*
 * Unchecked, so it can be thrown without being declared; it carries only a message.
 */
package com.qualevik.fido.client.sdk.exception;

/**
 * No data encryption key is available, so personal data cannot be encrypted.
 */
public class NoDekException extends RuntimeException {

    public NoDekException(String message) {
        super(message);
    }
}
