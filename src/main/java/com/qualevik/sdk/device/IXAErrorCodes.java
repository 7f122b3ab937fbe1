/*
 * The values 1003 to 1008 are plain int constants; handlers compare the errorCode they receive
 * against them.
 */
package com.qualevik.sdk.device;

/**
 * Error codes that IXAFactor reports to IXAAuthenticationHandler.onAuthenticationFailed, beside
 * the biometric back ends' own codes.
 */
public interface IXAErrorCodes {

    int ERROR_NO_PRIVATE_KEY = 1003;
    int ERROR_NO_CHALLENGE = 1004;
    int ERROR_NO_KEYS = 1005;
    int ERROR_SIGN = 1006;
    int ERROR_KEYS_INVALIDATED = 1007;
    int ERROR_USER_NOT_AUTHENTICATED = 1008;
}
