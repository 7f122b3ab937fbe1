// Stand-in for the external TEE crypto library's command error (hardware crypto, not in the tree).
package com.hypr.crypto;

public class TrustedCommandException extends Exception {

	public TrustedCommandException(String message) {
		super(message);
	}
}
