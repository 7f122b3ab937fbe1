/*
 * Passcode capture controller contract: the getters describe the policy (keyboard type, length
 * bounds), validatePasscode checks a candidate, and the register, re-enrol and authenticate calls
 * report completion through a CaptureCompleteListener.
 */
package com.qualevik.sdk.authenticator.controller;

/**
 * Drives a passcode capture: the passcode policy, registration, verification and re-enrolment.
 */
public interface PasscodeControllerProtocol extends CaptureControllerProtocol {

	String getKeyboardType();

	int getMinLength();

	int getMaxLength();

	AuthenticatorError validatePasscode(char[] passcode);

	AuthenticatorError registerPasscode(char[] passcode, CaptureCompleteListener listener);

	AuthenticatorError verifyAndReenrolPasscode(char[] currentPasscode, char[] newPasscode, CaptureCompleteListener listener);

	void authenticatePasscode(char[] passcode, CaptureCompleteListener listener);
}
