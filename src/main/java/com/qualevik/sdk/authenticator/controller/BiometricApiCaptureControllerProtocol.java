/*
 * Contract for a client capture controller built on a platform biometric API, with its Signature,
 * an initialize step that returns an error, legacy mode, and ways to report or end failed finger
 * verification.
 */
package com.qualevik.sdk.authenticator.controller;

import java.security.Signature;

public interface BiometricApiCaptureControllerProtocol extends ClientCaptureControllerProtocol {
	Signature getSignature();
	AuthenticatorError initialize();
	void setLegacyMode(boolean isLegacyMode);
	AuthenticatorError getCaptureFailedError();
	void notifyFingerVerificationAttemptFailed(OnAttemptFailedListener listener);
	void completeCaptureWithFingerVerificationError(AuthenticatorError error);
	void stopCapture();
}
