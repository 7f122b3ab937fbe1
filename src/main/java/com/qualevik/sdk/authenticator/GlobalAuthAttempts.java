/*
 * Keeps one shared count of authentication attempts: callers reach the same INSTANCE through
 * getInstance(), raise it with increment() and set it back to zero with reset().
 */
package com.qualevik.sdk.authenticator;

/**
 * Singleton counter of global authentication attempts.
 */
public class GlobalAuthAttempts {

    public static final GlobalAuthAttempts INSTANCE = new GlobalAuthAttempts();
    public int attempts;

    public static GlobalAuthAttempts getInstance() {
        return INSTANCE;
    }

    public void reset() {
        attempts = 0;
    }

    public void increment() {
        attempts += 1;
    }

    public int getValue() {
        return attempts;
    }
}
