/*
 * Signs registration items for built-in authenticators against one final challenge. For each item,
 * the authenticator's extension bundle is stored under the encoded key id, the keystore type is
 * recorded, key registration data is TLV-encoded and signed, and the resulting registration
 * assertion is stored on the item.
 */
package com.qualevik.fido.client.sdk.reg;

import com.qualevik.fido.client.sdk.authMan.AdosAuthenticatorEntry;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.util.Collection;

public class RegistrationSigner implements
    RegistrationSigningStrategy<AdosAuthenticatorEntry> {

    public String finalChallenge;

    public RegistrationSigner(String fcParams){
        this.finalChallenge = fcParams;
    }

    @Override
    public void signRegistrations(
        Collection<RegistrationItem<AdosAuthenticatorEntry>> entries)
            throws Exception {

        for (RegistrationItem<AdosAuthenticatorEntry> key : entries) {

            AdosAuthenticatorEntry adosEntry = key.authenticator.getAuthenticator();

            ExtensionSettings.getSettings().putBundleExtensions(
                adosEntry.getAuthenticator().getAaid(),
                UafMessageUtils.uafEncodeKeyId(key.rawData),
                adosEntry.getAdosAuthenticator().getExtensions());

            // The keystore type is stored in uafMessage; deregistration later requires it together
            // with rawData.
            key.uafMessage = adosEntry.getAdosAuthenticator().getExtensions()
                .getString("keyStoreType");

            // The key id string is rawData decoded with the platform default charset, matching the
            // hex string it was created from.
            byte[] krd = RegistrationTlvEncoder.encodeKrd(adosEntry, finalChallenge,
                    new String(key.rawData), key.uafMessage);

            byte[] signature;

            try {
                signature = adosEntry.getAdosAuthenticator().sign(new String(key.rawData),
                    key.uafMessage, krd);

            } catch (Exception e) {
                // When extendedErrorCodes is "true", a signing failure becomes
                // AUTHENTICATOR_ACCESS_DENIED carrying the exception message. Otherwise the
                // original exception propagates, and FinaliseAuthenticatorTask maps it to
                // UNEXPECTED_ERROR.
                if (Boolean.parseBoolean(ExtensionSettings.getSettings().getStringOrDefault(
                    "com.qualevik.sdk.extendedErrorCodes", "false"))) {

                    Logger.error("Failed to sign assertion");
                    Logger.error(Logger.getStackTrace(e));
                    throw new UafProcessingException(
                        new Error(
                            Error.AUTHENTICATOR_ACCESS_DENIED.getCode(),
                            e.getMessage()
                        )
                    );

                } else {
                    throw e;
                }
            }

            // The assertion combines the encoded data, the signature and the AAID's configured
            // extensions; the third argument is null.
            key.registrationAssertion = RegistrationTlvEncoder
                .createRegistrationAssertion(krd, signature, null,
                    ExtensionSettings.getSettings().getExtensionsFor(
                        adosEntry.getAuthenticator().getAaid()));
        }
    }
}
