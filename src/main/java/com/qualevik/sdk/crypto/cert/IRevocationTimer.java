/*
 * Decides when revocation must be checked, and is told after each check.
 */
package com.qualevik.sdk.crypto.cert;

import android.os.Bundle;

public interface IRevocationTimer {

	boolean isRevocationRequired(Bundle authenticationContext);

	void onRevocationChecked();
}
