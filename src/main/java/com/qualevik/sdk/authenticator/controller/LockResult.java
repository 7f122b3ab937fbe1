/*
 * Exposes both the exception and the lock information of an outcome.
 */
package com.qualevik.sdk.authenticator.controller;

/**
 * An outcome that may lock the authenticator.
 */
public interface LockResult {

	Exception getException();

	ClientLockingProtocol.LockInfo getLockInfo();
}
