/*
 * Pattern capture controller contract: touch-point bounds give the policy, validatePattern checks
 * an int-array pattern, and registration or authentication reports completion through the
 * listener.
 */
package com.qualevik.sdk.authenticator.controller;

/**
 * Drives a pattern capture: the pattern policy, registration and verification.
 */
public interface PatternControllerProtocol extends CaptureControllerProtocol {

	int getMinNumberOfTouchPoints();

	int getMaxNumberOfTouchPoints();

	AuthenticatorError validatePattern(int[] pattern);

	AuthenticatorError registerPattern(int[] pattern, CaptureCompleteListener listener);

	void authenticatePattern(int[] pattern, CaptureCompleteListener listener);
}
