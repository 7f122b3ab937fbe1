/*
 * Callback through which a capture controller hands back a finished capture's result.
 */
package com.qualevik.sdk.authenticator.controller;

/**
 * Told the outcome of a completed capture.
 */
public interface CaptureCompleteListener {

	void onCaptureComplete(CaptureCompleteResult result);
}
