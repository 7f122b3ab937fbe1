package com.qualevik.sdk.authenticator.capture;

/**
 * Marks the classes that carry a capture's arguments (the "extra.*" values an authenticator hands
 * to its capture fragment or controller).
 */
public interface CaptureArguments {
}
