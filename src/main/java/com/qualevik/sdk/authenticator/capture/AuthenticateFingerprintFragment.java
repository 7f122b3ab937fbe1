package com.qualevik.sdk.authenticator.capture;

/**
 * Fingerprint verification screen. RegisterFingerprintFragment already verifies when the
 * fingerprint key exists (it registers only when it does not), so verification uses it as it is.
 */
public class AuthenticateFingerprintFragment extends RegisterFingerprintFragment {
}
