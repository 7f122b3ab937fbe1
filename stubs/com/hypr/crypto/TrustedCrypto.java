// Stand-in for the external TEE crypto library (hardware crypto, not in the tree). No device here
// has the TEE: isDeviceSupported is false, opening fails and every command is refused.
package com.hypr.crypto;

import android.content.Context;

import java.security.PublicKey;

public class TrustedCrypto {

	public static boolean isDeviceSupported() {
		return false;
	}

	public static TrustedCrypto open(Context context) throws TrustedCommandException {
		throw new TrustedCommandException("No TEE on this device.");
	}

	public void generateKeyPair(ParamSpec spec) throws TrustedCommandException {
		throw new TrustedCommandException("No TEE on this device.");
	}

	public PublicKey getPublicKey(ParamSpec spec) throws TrustedCommandException {
		throw new TrustedCommandException("No TEE on this device.");
	}

	public boolean exists(String alias) throws TrustedCommandException {
		throw new TrustedCommandException("No TEE on this device.");
	}

	public boolean delete(String alias) throws TrustedCommandException {
		throw new TrustedCommandException("No TEE on this device.");
	}

	public byte[] sign(ParamSpec spec, byte[] data) throws TrustedCommandException {
		throw new TrustedCommandException("No TEE on this device.");
	}
}
