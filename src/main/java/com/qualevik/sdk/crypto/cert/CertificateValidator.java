package com.qualevik.sdk.crypto.cert;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;


import java.io.ByteArrayInputStream;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class provides certificate chain validation functionality.
 * <p>
 * Supported certificate type:
 * <ul>
 * <li>X.509</li>
 * </ul>
 */
public class CertificateValidator implements ICertificateValidator {

	/**
	 * Key in the authentication context whose value is passed to the identity validator. When
	 * null, the identity is checked as null.
	 */
	public String certIdParamName;
	public Context context;
	public ICertValidationParamsSetter certValidationParamsSetter;
    public ICertificateIdentityValidator certificateIdentityValidator;
    public IRevocationTimer revocationTimer;

	// ========== Constructors ==========

	public CertificateValidator() {
    	// The default setter is built never to revoke, so revocation checks happen only after a
    	// different setter is installed.
    	this.certValidationParamsSetter = new CertValidationParamsSetterNeverRevoke();
        this.certificateIdentityValidator = new CertificateIdentityValidator();
	}
	
	// ========== Private methods ==========

	private IRevocationTimer getRevocationTimer() {
		if (this.revocationTimer == null) {
			this.revocationTimer = new RevocationTimer(context);
		}
		return this.revocationTimer;
	}

	/**
	 * Validates the supplied {@code certificateChain} against the supplied {@code trustAnchorCertificates}, using
     * standard certificate chain validation.
     * <p>
     * Alongside standard certificate chain validation, this method also performs revocation checking, depending on the
     * settings applied by the params setter set via {@code setCertValidationParamsSetter}. If the params
     * setter enables either the CRL or OCSP revocation checking mechanism, the default PKIX revocation checking
     * is performed. Otherwise, certificate chain validation will proceed without revocation checking.
	 *
	 * @param certificateChain X509 certificates chain to verify
	 * @param trustAnchorCertificatesX509 X509 trusted certificates
	 * @param authenticationContext Additional parameters for identity validation and revocation checking
	 * @throws Exception	If any security exception occurs
	 */
    @Override
    public void validateCertificateChain(byte[][] certificateChain, byte[][] trustAnchorCertificatesX509, Bundle authenticationContext) throws Exception {
    	
    	// Rejects null or empty arrays before any parsing, so an empty chain never reaches
    	// certPath.get(0).
    	checkArguments(certificateChain, trustAnchorCertificatesX509);

        Log.d("DAON", "Validate certificate chain.");
        
        // The same factory decodes both lists; each entry must hold exactly one DER or PEM X.509
        // certificate.
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
    	List<X509Certificate> certPath, rootCertList;
    	
    	try {
        	certPath = parseCertificates(certificateChain, factory);
        } catch (CertificateException e) {
        	throw new CertificateException(new StringBuilder("Certificate chain conversion error. ").append(e.getMessage()).toString(), e);
        }
    	
    	try {
        	rootCertList = parseCertificates(trustAnchorCertificatesX509, factory);
        } catch (CertificateException e) {
        	throw new CertificateException(new StringBuilder("Root certificate list conversion error. ").append(e.getMessage()).toString(), e);
        }
    	
        validateCertPath(certPath, rootCertList, authenticationContext);
    }

	// ========== Private methods ==========

	/**
	 * Validates the supplied {@code certPath} against the supplied {@code rootCertList}, using
	 * standard certificate chain validation.
	 * <p>
	 * Alongside standard certificate chain validation, this method also performs revocation checking, depending on the
	 * settings applied by the params setter set via {@code setCertValidationParamsSetter}. If the params
	 * setter enables either the CRL or OCSP revocation checking mechanism, the default PKIX revocation checking
	 * is performed. Otherwise, certificate chain validation will proceed without revocation checking.
	 *
	 * @param certPath      X509 certificates chain to verify
	 * @param rootCertList  X509 trusted certificates
	 * @param authenticationContext Additional parameters for identity validation and revocation checking
	 * @throws Exception    If any security exception occurs
	 */
	private void validateCertPath(List<X509Certificate> certPath, List<X509Certificate> rootCertList, Bundle authenticationContext) throws Exception {

		// A lone self-issued certificate is accepted only by equality with a supplied root. It
		// skips identity validation, path building and revocation, and does not update the
		// revocation timer.
		if (certPath.size() == 1 && certPath.get(0).getSubjectDN().equals(certPath.get(0).getIssuerDN())) {
			// We have a chain of one only. This is a self-signed certificate
			if (rootCertList.contains(certPath.get(0))) {
				Log.d("DAON", "Certificate chain consists of one self-signed root certificate. Quit validation.");
				return;
			}
			Log.e("DAON", "Self-signed certificate is not one of the root certificates.");
			throw new CertificateException("The self-signed certificate is not one of the root certificates.");
		}

        // Index 0 is treated as the end-entity certificate; the rest of the chain is used only as
        // a pool of intermediates.
        String certIdentity = null;
		if (certIdParamName != null) {
			certIdentity = authenticationContext.getString(certIdParamName, null);
		}

		if (!certificateIdentityValidator.validateCertificateIdentity(certPath.get(0), certIdentity)) {
			throw new CertificateException("The end-entity certificate failed its identity validation check.");
		}

		// Building trust anchors set from the root certificates
		Set<TrustAnchor> trustAnchors = new HashSet<>();
		for (X509Certificate rootCert : rootCertList) {
			// No name constraints are attached to any trust anchor.
			trustAnchors.add(new TrustAnchor(rootCert, null));
		}
		
		Log.d("DAON", new StringBuilder("Number of root certs: ").append(trustAnchors.size()).toString());
		
		// Configure the PKIX certificate builder algorithm parameters
		// If successful, final result will be a valid certification path, ending in a trust anchor.
		X509CertSelector certSelector = new X509CertSelector();
		// The builder must end at this exact certificate, so a chain whose first entry is not the
		// leaf fails to build.
		certSelector.setCertificate(certPath.get(0)); // Set target certificate
		
		PKIXBuilderParameters params = new PKIXBuilderParameters(trustAnchors, certSelector);
		// List of cert stores holding the chain certificates
		ArrayList<CertStore> intermediateCertStores = new ArrayList<>(1);
		// Create CertStore from the supplied chain
		intermediateCertStores.add(CertStore.getInstance("Collection", new CollectionCertStoreParameters(certPath)));
		// Set created CertStore as intermediate
		params.setCertStores(intermediateCertStores);

        // This must run after the cert stores are set and before build, because revocation
        // settings are read during both build and validate.
        certValidationParamsSetter.setCertValidationParameters(params, authenticationContext);

		// Build the certification path from the end-entity certificate to a trust anchor
		CertPathBuilder builder = CertPathBuilder.getInstance("PKIX");
		// throws CertPathBuilderException if no path can be built
		PKIXCertPathBuilderResult buildResult = (PKIXCertPathBuilderResult) builder.build(params);
		CertPath path = buildResult.getCertPath();

        CertPathValidator validator = CertPathValidator.getInstance("PKIX");
        // The same params are reused, so revocation and trust anchors apply to both steps. A
        // failure throws before the timer is updated.
        PKIXCertPathValidatorResult result = (PKIXCertPathValidatorResult) validator.validate(path, params);

        // Record the time of this check, so that the next revocation checking time can be determined when necessary
        getRevocationTimer().onRevocationChecked();

        if (result == null) {
        	Log.e("DAON", "Certificate chain validation failed to return a result");
        	throw new CertPathValidatorException("Certificate chain validation failed to return a result");
		}

		Log.d("DAON", "Certificate path validated successfully.");
	}

	/**
	 * Transforms given certificates encoded in byte array to list X.509certificates
	 *
	 * @param certBytes certificates in byte array
	 * @param factory CertificateFactory
	 * @return List of X.509 certificates
	 * @throws CertificateException  If any certificate is not valid X.509 entity
	 */
	private List<X509Certificate> parseCertificates(byte[][] certBytes, CertificateFactory factory) throws CertificateException {
		
		List<X509Certificate> certs = new ArrayList<>();
		
		// Fails on the first bad entry and reports its index; no partial list is returned.
		for (int i = 0; i < certBytes.length; i++) {
			if (certBytes[i] == null) {
				String errMsg = "Certificate at index " + i + " in the certificate list is null.";
				Log.e("DAON", errMsg);
				throw new CertificateException(errMsg);
			}
			ByteArrayInputStream bis = new ByteArrayInputStream(certBytes[i]);
			try {
				// Only the first certificate in each byte array is read; any trailing data is
				// ignored.
				certs.add((X509Certificate) factory.generateCertificate(bis));
			} catch (CertificateException e) {
				String errMsg = new StringBuilder("Certificate at index ").append(i).append(" in the certificate list is not a valid X.509 certificate. Message: ").append(e.getMessage()).toString();
				Log.e("DAON", errMsg);
				throw new CertificateException(errMsg, e);
			}
		}

		return certs;
	}
	
	private void checkArguments(byte[][] certificateChain, byte[][] rootCertificates) {
		if (certificateChain == null) {
			// A null array raises NullPointerException, while an empty one raises
			// IllegalArgumentException.
			throw new NullPointerException("certificateChain is null.");
		} else if (certificateChain.length == 0) {
			throw new IllegalArgumentException("certificateChain array is empty.");
		}
		if (rootCertificates == null) {
			throw new NullPointerException("rootCertificates is null.");
		} else if (rootCertificates.length == 0) {
			throw new IllegalArgumentException("rootCertificates array is empty.");
		}
	}

	// ========== Accessors ==========

    public void setCertIdParamName(String certIdParamName) {
        this.certIdParamName = certIdParamName;
    }

    public void setCertValidationParamsSetter(ICertValidationParamsSetter certValidationParamsSetter) {
        this.certValidationParamsSetter = certValidationParamsSetter;
    }

    public void setCertificateIdentityValidator(ICertificateIdentityValidator certificateIdentityValidator) {
        this.certificateIdentityValidator = certificateIdentityValidator;
    }

	public void setContext(Context context) {
		this.context = context;
	}

}
