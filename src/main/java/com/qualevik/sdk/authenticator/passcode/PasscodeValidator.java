/*
 * Single-method policy check for a char-array passcode that returns an AuthenticatorError when the
 * passcode fails.
 */
package com.qualevik.sdk.authenticator.passcode;

import com.qualevik.sdk.authenticator.controller.AuthenticatorError;

/**
 * Checks a new passcode against the passcode policy; null means the passcode is acceptable.
 */
public interface PasscodeValidator {

    AuthenticatorError validatePasscode(char[] passcode);
}
