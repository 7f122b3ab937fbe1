/*
 * Configures PKIX builder parameters for revocation checking from an authentication context.
 * setCertValidationParameters asks a lazily created revocation timer whether a check is due, then
 * reads the "com.qualevik.sdk.revocation.check" value: "OCSP" or "CRL" enables revocation and
 * selects that mechanism, while anything else, or no check due, disables it. Call setContext
 * before the first validation, because the timer is built from the context once and then cached.
 */
package com.qualevik.sdk.crypto.cert;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.security.Security;
import java.security.cert.PKIXBuilderParameters;

public class CertValidationParamsSetter implements ICertValidationParamsSetter, RevocationCheckConstants {
	
	public Context context;
	public IRevocationTimer revocationTimer;
	
	// ========== Constructors ==========
	
	public CertValidationParamsSetter() {
	}
	
	// ========== Private Methods ==========
	
	private IRevocationTimer getRevocationTimer() {
		if (this.revocationTimer == null) {
			// Built once from the current context; a later setContext does not replace this timer.
			this.revocationTimer = new RevocationTimer(context);
		}
		return this.revocationTimer;
	}
	
	// ========== Public Methods ==========
	
    public void disableRevocation(PKIXBuilderParameters params) {
        Log.d("DAON", "Disable revocation checking.");
        params.setRevocationEnabled(false);
    }
    
    public void enableCrlCheck(PKIXBuilderParameters params) {
        enableRevocation(params);
        Log.d("DAON", "Enable CRL checking.");
        // Turn CRL distribution point checking on and OCSP off.
        System.setProperty("com.sun.security.enableCRLDP", "true");
        // Both properties are process-wide, so they also affect other PKIX validations, and the
        // most recent call decides the mechanism.
        Security.setProperty("ocsp.enable", "false");
    }
    
    public void enableOcspCheck(PKIXBuilderParameters params) {
        enableRevocation(params);
        Log.d("DAON", "Enable OCSP checking.");
        // Turn CRL distribution point checking off and OCSP on.
        System.setProperty("com.sun.security.enableCRLDP", "false");
        Security.setProperty("ocsp.enable", "true");
    }
    
    public void enableRevocation(PKIXBuilderParameters params) {
        Log.d("DAON", "Enable revocation checking.");
        params.setRevocationEnabled(true);
    }

	@Override
    public void setCertValidationParameters(PKIXBuilderParameters params, Bundle authenticationContext) throws Exception {
		boolean revocationRequired = false;
		
		if (authenticationContext != null) {
			// With a null context revocationRequired stays false, so the switch below never reads
			// a null bundle.
			revocationRequired = getRevocationTimer().isRevocationRequired(authenticationContext);
		}
		
		if (revocationRequired) {
			// Matching is exact and case-sensitive: "ocsp" reaches the default branch and
			// revocation is disabled.
			switch (authenticationContext.getString("com.qualevik.sdk.revocation.check", "")) {
				case "OCSP":
					enableOcspCheck(params);
					break;
				case "CRL":
					enableCrlCheck(params);
					break;
				default:
					Log.w("DAON", "Unrecognised revocation check value: " + authenticationContext.getString("com.qualevik.sdk.revocation.check", null));
					disableRevocation(params);
			}
		} else {
			disableRevocation(params);
		}
    }

	public void setContext(Context context) {
		this.context = context;
	}
}
