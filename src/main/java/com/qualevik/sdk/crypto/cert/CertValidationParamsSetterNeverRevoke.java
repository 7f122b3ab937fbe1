/*
 * Fills PKIX builder parameters ahead of chain building, and switches revocation checking off.
 */
package com.qualevik.sdk.crypto.cert;

import android.os.Bundle;

import java.security.cert.PKIXBuilderParameters;

/**
 * Validates certificate chains without revocation checking.
 */
public class CertValidationParamsSetterNeverRevoke implements ICertValidationParamsSetter {

	@Override
	public void setCertValidationParameters(PKIXBuilderParameters params, Bundle authenticationContext) {
		// The authentication context is ignored, so every call sets the same thing.
		params.setRevocationEnabled(false);
	}
}
