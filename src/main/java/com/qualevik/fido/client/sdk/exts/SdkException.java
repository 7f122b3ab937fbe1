/*
 * Because it extends ExtensionGenerationException, it is caught wherever that type is caught.
 */
package com.qualevik.fido.client.sdk.exts;

/**
 * A failure of the SDK's own extension data (such as an invalid data encryption certificate
 * chain); it stops the operation.
 */
public class SdkException extends ExtensionGenerationException {

    public SdkException(String message, Throwable cause) {
        super(message, cause);
    }
}
