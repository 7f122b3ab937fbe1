/*
 * Adjusts PKIX builder parameters from the authentication context before a certificate chain is
 * built.
 */
package com.qualevik.sdk.crypto.cert;

import android.os.Bundle;

import java.security.cert.PKIXBuilderParameters;

public interface ICertValidationParamsSetter {

	void setCertValidationParameters(PKIXBuilderParameters params, Bundle authenticationContext) throws Exception;
}
