/*
 * validate answers whether a secret matches, and store saves a newly enrolled one.
 */
package com.qualevik.sdk.authenticator.pattern;

/**
 * Checks and stores the secret (the digits of a pattern) that a PatternCollect captures.
 */
public interface IPasscodeManager {

    boolean validate(String secret);

    void store(String secret);
}
