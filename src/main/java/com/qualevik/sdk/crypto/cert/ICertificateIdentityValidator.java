/*
 * Decides whether a certificate belongs to the given identity string.
 */
package com.qualevik.sdk.crypto.cert;

import java.security.cert.X509Certificate;

public interface ICertificateIdentityValidator {

	boolean validateCertificateIdentity(X509Certificate certificate, String identity);
}
