/*
 * Unchecked, carrying a message and the underlying cause.
 */
package com.qualevik.fido.client.sdk.exts;

/**
 * Invalid data of one extension; the extension is left out and the others are generated.
 */
public class ExtensionException extends RuntimeException {

    public ExtensionException(String message, Throwable cause) {
        super(message, cause);
    }
}
