/*
 * Capture controller finished by passing in transaction data, with the result arriving through the
 * given listener.
 */
package com.qualevik.sdk.authenticator.controller;

/**
 * Drives an offline OTP capture: completing it with the scanned transaction data.
 */
public interface OOTPControllerProtocol extends CaptureControllerProtocol {

	void completeCapture(String transactionData, CaptureCompleteListener listener);
}
