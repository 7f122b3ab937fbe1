/*
 * Unchecked. SdkException extends it, so catching this type also catches SdkException.
 */
package com.qualevik.fido.client.sdk.exts;

/**
 * A failure while generating extensions that must stop the operation (other failures are logged
 * and the next generator runs).
 */
public class ExtensionGenerationException extends RuntimeException {

    public ExtensionGenerationException(String message, Throwable cause) {
        super(message, cause);
    }
}
