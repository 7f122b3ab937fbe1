/*
 * Acts as an extension provider that validates and stores a DEC chain when the extension settings
 * carry one, saving it with its public key and DEK id through AdosKeyProvider. buildResponse
 * compares the incoming chain with the stored one. A changed chain is always validated, while an
 * unchanged one is validated only when the revocation timer says a check is due. Validation runs
 * before anything is saved, so a chain that fails throws an SdkException and leaves the stored
 * values untouched. The returned response bundle is always null.
 */
package com.qualevik.fido.client.sdk.ados;

import android.os.Bundle;
import android.util.Base64;

import com.qualevik.fido.client.sdk.authMan.OperationState;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.crypto.CryptoUtils;
import com.qualevik.fido.client.sdk.exts.ExtensionProvider;
import com.qualevik.fido.client.sdk.exts.ExtensionRegistry;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.exts.SdkException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.sdk.crypto.cert.CertificateValidator;
import com.qualevik.sdk.crypto.cert.ICertificateValidator;
import com.qualevik.sdk.crypto.cert.IRevocationTimer;
import com.qualevik.sdk.crypto.cert.RevocationTimer;

/**
 * ADoS certificate chain validation extension
 */
public class AdosChainValidator implements ExtensionProvider {

    /**
     * Extension settings read by buildResponse; the same registry supplies both the DEC chain and
     * the DEK id.
     */
    public ExtensionRegistry settings = ExtensionSettings.getSettings();
    public ICertificateValidator certificateValidator = new CertificateValidator();
    /**
     * Created lazily by getRevocationTimer from the SDK context unless it was assigned beforehand.
     */
    public IRevocationTimer revocationTimer;

    @Override
    public Bundle buildResponse(OperationState state) {

        // Any validator already set is replaced on every call by a new one that reads the
        // certificate id from the "com.qualevik.sdk.ados.decId" option.
        if(certificateValidator != null) {
            CertificateValidator cv = new CertificateValidator();
            cv.setCertIdParamName("com.qualevik.sdk.ados.decId");
            certificateValidator = cv;
        }

        final Bundle responseExts = null;

        // Without this option nothing is validated or stored, and null is returned.
        String decChain = settings.getStringOrDefault("com.qualevik.sdk.ados.decChain", null);
        if(decChain != null) {
            boolean dekChanged = false;
            String currentDecChain = AdosKeyProvider.getDecChain();
            // A chain counts as changed when none is stored yet or the text differs. For example,
            // a first run with no stored chain sets dekChanged to true and forces full validation.
            if((currentDecChain == null) || (!currentDecChain.equals(decChain))) {
                dekChanged = true;
            }

            validateRootCertificate(decChain, dekChanged);

            if(dekChanged) {
                // The chain is stored before the key is extracted, so if extraction throws, the
                // new chain is kept while the stored DEK is left as it was.
                AdosKeyProvider.saveDecChain(decChain);

                try {
                    byte[] encodedPublicKey = CryptoUtils.getPublicKey(decChain).getEncoded();

                    AdosKeyProvider.saveDek(encodedPublicKey);
                } catch(Exception e) {
                    String errorMessage = "Failed to get DEK from DEC chain. ";
                    errorMessage += e.getMessage();
                    Logger.error(errorMessage);
                    throw new SdkException(errorMessage, e);
                }
            }

            // Runs whether or not the chain changed. When the option is missing, null is written,
            // which SharedPreferences treats as removing the key.
            AdosKeyProvider.saveDekId(settings.getStringOrDefault("com.qualevik.sdk.ados.dekId", null));
        }

        return responseExts;
    }

    private byte[][] loadRootCertificate() {
        byte[][] rootCerts = null;

        // Expects a single Base64 root certificate in the SDK options; when the option is absent,
        // null is returned and the caller skips chain checking.
        String rootCert = SdkState.getInstance().getOptions().getString("com.qualevik.sdk.ados.rootCert", null);

        if(rootCert != null) {
            byte[] data = Base64.decode(rootCert, Base64.DEFAULT);
            rootCerts = new byte[1][];
            rootCerts[0] = data;
        }

        return rootCerts;
    }

    private IRevocationTimer getRevocationTimer() {
        if(revocationTimer == null) {
            revocationTimer = new RevocationTimer(SdkState.getInstance().getContext());
        }

        return revocationTimer;
    }

    private void validateRootCertificate(String decChain, boolean dekChanged) {
        try {
            boolean validate = true;
            // For an unchanged chain the revocation timer decides, from the SDK options, whether
            // the chain must be checked again.
            if (!dekChanged) {
                validate = getRevocationTimer().isRevocationRequired(SdkState.getInstance().getOptions());
            }

            if (!validate) {
                Logger.debug("ADoS Root Certificate cached and no revocation check required. Don't validate.");
            } else {

                Logger.debug("Validate ADoS Root Certificate");

                byte[][] decCerts = CryptoUtils.decodeCertificateChain(decChain);
                byte[][] rootCerts = loadRootCertificate();
                // With no root certificate configured, the chain passes after only a warning, and
                // buildResponse still stores it.
                if(rootCerts != null) {
                    certificateValidator.validateCertificateChain(decCerts, rootCerts, SdkState.getInstance().getOptions());
                } else {
                    Logger.warn("No ADoS root certificate supplied.");
                }
            }
        } catch(Exception e) {
            // Every failure, including decoding errors and validator errors, is rethrown as an
            // SdkException, so buildResponse stops before saving anything.
            String errorMessage = "Failed to validate data encryption certificate. ";
            errorMessage += e.getMessage();
            Logger.error(errorMessage);
            throw new SdkException(errorMessage, e);
        }
    }
}
