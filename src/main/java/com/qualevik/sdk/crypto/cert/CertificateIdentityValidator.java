/*
 * Parses the subject distinguished name and looks for a CN entry equal to the given identity.
 */
package com.qualevik.sdk.crypto.cert;

import java.security.cert.X509Certificate;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Checks that the end-entity certificate's subject common name is the expected identity. With no
 * expected identity, any certificate passes.
 */
public class CertificateIdentityValidator implements ICertificateIdentityValidator {

	@Override
	public boolean validateCertificateIdentity(X509Certificate certificate, String identity) {
		if (identity == null) {
			return true;
		}
		try {
			LdapName name = new LdapName(certificate.getSubjectX500Principal().getName());
			for (Rdn rdn : name.getRdns()) {
				// The attribute type matches in any case, but the value must match exactly; when
				// there are several CN entries, any one of them may match.
				if ("CN".equalsIgnoreCase(rdn.getType()) && identity.equals(rdn.getValue().toString())) {
					return true;
				}
			}
		} catch (Exception e) {
			// A subject name that LdapName cannot parse counts as a mismatch, not an error.
			return false;
		}
		return false;
	}
}
