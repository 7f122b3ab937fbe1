package com.qualevik.sdk.authenticator;

/**
 * Marks the classes that report verification attempts with their attempt parameters ("attempt",
 * "attemptsRemaining", "lockStatus" ...).
 */
public interface VerificationAttemptParameters {
}
