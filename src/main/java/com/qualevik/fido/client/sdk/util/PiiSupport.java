/*
 * Reports whether a data encryption certificate chain is available, either from the extension
 * store or from AdosKeyProvider.
 */
package com.qualevik.fido.client.sdk.util;

import com.qualevik.fido.client.sdk.ados.AdosKeyProvider;
import com.qualevik.fido.client.sdk.exts.ExtensionStore;

/**
 * Decides whether personal data extensions are encrypted: only when a data encryption certificate
 * chain is supplied with the request or stored from an earlier one.
 */
public class PiiSupport {

	public static boolean isEnabled(ExtensionStore store) {
		// The store is checked first. Because null is the lookup default, only a stored non-null
		// value counts.
		return store.getStringOrDefault("com.qualevik.sdk.ados.decChain", null) != null
				|| AdosKeyProvider.getDecChain() != null;
	}
}
