/*
 * Validates an encoded certificate chain against trust anchors; since it returns nothing, failure
 * shows only as an exception.
 */
package com.qualevik.sdk.crypto.cert;

import android.os.Bundle;

public interface ICertificateValidator {

	void validateCertificateChain(byte[][] certificateChain, byte[][] trustAnchorCertificatesX509, Bundle authenticationContext) throws Exception;
}
