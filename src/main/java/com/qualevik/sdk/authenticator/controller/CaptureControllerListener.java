/*
 * Callbacks a capture controller makes to report a failure, its destruction, completed
 * registration, authentication or termination, and a failed verification attempt, each alongside
 * the controller that raised it and, for completions, a done flag.
 */
package com.qualevik.sdk.authenticator.controller;

import android.os.Bundle;

/**
 * Told what a capture controller did, so that the outcome is handed on to the client.
 */
public interface CaptureControllerListener {

	void onFailed(CaptureControllerProtocol controller, int errorCode, String errorMessage, boolean done);

	void onDestroyed(CaptureControllerProtocol controller);

	void onAuthenticateComplete(CaptureControllerProtocol controller, String[] refIds, boolean done);

	void onRegisterComplete(CaptureControllerProtocol controller, String refId, boolean done);

	void onVerificationAttemptFailed(CaptureControllerProtocol controller, Bundle bundle);

	void onTerminateComplete(CaptureControllerProtocol controller, boolean done);
}
