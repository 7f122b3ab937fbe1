/*
 * Contract for a capture controller's lifecycle: a listener is set, capture starts, then it
 * completes, completes with an error or is cancelled, optionally notifying the client. It also
 * counts registration attempts, holds a termination delay in seconds, and tears down through
 * destroy.
 */
package com.qualevik.sdk.authenticator.controller;

public interface CaptureControllerProtocol extends ControllerConfiguration, AuthenticationInstance {
	void setListener(CaptureControllerListener captureControllerListener);

	void startCapture();
	void completeCapture();
	void completeCapture(CaptureCompleteListener listener);
	void completeCaptureWithError(AuthenticatorError error);
	void completeCaptureWithError(AuthenticatorError error, boolean notifyClient);
	void cancelCapture();
	void cancelCapture(boolean notifyClient);
	void notifyFailedRegistrationAttempt();
	void resetRegistrationAttempts();
	int getCurrentRegAttempt();
	void setTerminationDelay(int seconds);
	int getTerminationDelay();
	void destroy();
}
