/*
 * Names of the revocation settings; REVOCATION_CHECK_TIME, unlike the other two, has no
 * com.qualevik.sdk prefix.
 */
package com.qualevik.sdk.crypto.cert;

/**
 * The settings that control revocation checking of certificate chains.
 */
public interface RevocationCheckConstants {

	String REVOCATION_CHECK = "com.qualevik.sdk.revocation.check";
	String REVOCATION_CHECK_FREQUENCY = "com.qualevik.sdk.revocation.check.frequency";
	String REVOCATION_CHECK_TIME = "revocation.check.time";
}
