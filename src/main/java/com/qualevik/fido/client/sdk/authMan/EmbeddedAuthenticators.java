/*
 * Wraps every factor the embedded authenticator factory supports in a UAF authenticator model and
 * publishes it to the registries. registerEmbeddedAuthenticators creates one shared
 * EmbeddedAuthenticatorManager for all factors. For each factor, toAuthenticatorModel derives the
 * AAID, protection, verification and display fields through the private mapping helpers.
 * registerEmbeddedAuthenticator then adds the entry only when the SDK init state licenses that
 * AAID. A factor, algorithm or protection value outside the handled cases throws a
 * RuntimeException.
 */
package com.qualevik.fido.client.sdk.authMan;

import android.graphics.Bitmap;
import android.util.Base64;

import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.DisplayPNGCharacteristicsDescriptor;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.AuthenticatorFactory;

import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;
import java.util.List;

/**
 * Class used to populate the UAF Embedded Authenticator Registry with entries corresponding to the authenticators
 * supported by the embedded (ADoS) authenticator provider.
 */
public class EmbeddedAuthenticators {

    public EmbeddedAuthenticators() {
    }

    /**
     * Populate the UAF Registry with embedded authenticator entries corresponding to the supported embedded authenticators.
     */
    public void registerEmbeddedAuthenticators() {
        Logger.debug("Add Embedded Authenticators to Registry");

        List<Authenticator.Factor> factors = AuthenticatorFactory.getSupportedAuthenticators();
        // The host manager is created and registered only when at least one factor is supported;
        // with an empty list nothing is added to either registry.
        if (factors.size() > 0) {
            AuthenticatorHost manager = new EmbeddedAuthenticatorManager();
            AuthenticatorRegistry.getInstance().register(manager);

            // Every factor is wrapped with the same manager; a RuntimeException from a mapping
            // helper ends the loop, so later factors are not registered.
            for (Authenticator.Factor factor: factors) {
                Logger.debug("Wrap embedded SDK authenticator with factor: " + factor);

                Authenticator adosAuthenticator = AuthenticatorFactory.getAuthenticator(factor);
                registerEmbeddedAuthenticator(factor, adosAuthenticator, manager);
            }
        }
    }

    /**
     * OTP advertises exactly one extension id; every other factor gets an empty array, never null.
     */
    public String[] getExtensionIds(Authenticator.Factor factor) {
        String[] extensionIds;
        if (factor == Authenticator.Factor.OTP) {
            extensionIds = new String[]{"com.qualevik.sdk.ootp"};
        } else {
            extensionIds = new String[]{};
        }

        return extensionIds;
    }

    /**
     * Builds the model field by field from the authenticator and its factor; buildAaid runs first,
     * so an unhandled factor throws before any other lookup is made.
     */
    public com.qualevik.fido.client.sdk.model.Authenticator toAuthenticatorModel(Authenticator authenticator, Authenticator.Factor factor) {

        com.qualevik.fido.client.sdk.model.Authenticator info = new com.qualevik.fido.client.sdk.model.Authenticator();
        info.setTitle(authenticator.getName());

        info.setAaid(buildAaid(authenticator, factor));
        info.setDescription(authenticator.getDescription());

        // Supported UAF versions[1.0 and 1.1]
        info.setSupportedUAFVersions(new Version[2]);
        info.getSupportedUAFVersions()[0] = new Version(1, 0);
        info.getSupportedUAFVersions()[1] = new Version(1, 1);

        // Supported UAF Assertion Scheme: TLV
        info.setAssertionScheme("UAFV1TLV");
        info.setAuthenticationAlgorithm(getAuthenticationAlgorithm(authenticator));

        // Attestation Types: Basic Surrogate
        info.setAttestationTypes(new short[1]);
        // The single attestation type is the numeric value of the TLV tag, narrowed to short.
        info.getAttestationTypes()[0] = (short) TlvTag.TAG_ATTESTATION_BASIC_SURROGATE.value;

        info.setUserVerification(getUserVerification(factor));
        info.setKeyProtection(getKeyProtectionValue(authenticator));
        info.setMatcherProtection(getMatcherProtectionValue(authenticator));
        // Internal attachment
        info.setAttachmentHint(1L);

        info.setIsSecondFactorOnly(false);

        // OTP, and silent unless transaction on device auth is allowed, get no transaction display
        if ((!isTransactionOnDeviceAuthAllowed() && factor == Authenticator.Factor.SILENT) ||
                factor == Authenticator.Factor.OTP) {
            // The display-off case sets an empty content type and an empty descriptor array rather
            // than null.
            info.setTcDisplay((short)0);
            info.setTcDisplayContentType("");
            info.setTcDisplayPNGCharacteristics(new DisplayPNGCharacteristicsDescriptor[0]);
        } else {
            info.setTcDisplay((short) 1);
            info.setTcDisplayContentType("image/png");

            // Otherwise a single fixed PNG characteristics entry is advertised, identical for
            // every factor and authenticator.
            DisplayPNGCharacteristicsDescriptor[] descriptors = {new DisplayPNGCharacteristicsDescriptor()};
            descriptors[0].width = 320;
            descriptors[0].height = 240;
            descriptors[0].bitDepth = 16;
            descriptors[0].colorType = 2;
            descriptors[0].compression = 0;
            descriptors[0].filter = 0;
            descriptors[0].interlace = 0;
            info.setTcDisplayPNGCharacteristics(descriptors);
        }

        info.setIcon(encodeIconDataUri(authenticator));

        info.setSupportedExtensionIDs(getExtensionIds(factor));

        return info;
    }

    /**
     * Reads the setting as a string that defaults to "false"; Boolean.parseBoolean yields true
     * only for "true" in any letter case, so a missing or malformed value turns the feature off.
     */
    public boolean isTransactionOnDeviceAuthAllowed() {
        String value = ExtensionSettings.getSettings().getStringOrDefault(
                "com.qualevik.sdk.allowTransactionOnDeviceAuth", "false");

        return Boolean.parseBoolean(value);
    }

    /**
     * Compresses the icon bitmap to PNG in memory and embeds it in a data URI; NO_WRAP keeps the
     * Base64 text free of line breaks, so the URI stays one string.
     */
    private String encodeIconDataUri(Authenticator authenticator) {

        final String DATA_URI_PATTERN = "data:image/png;base64,{0}";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        authenticator.getIcon().compress(Bitmap.CompressFormat.PNG, 100, baos);
        return MessageFormat.format(DATA_URI_PATTERN, Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP));
    }

    /**
     * Maps each factor to a single-bit value; SILENT and OTP share 512, and any factor not listed
     * throws.
     */
    private long getUserVerification(Authenticator.Factor factor) {
        switch(factor) {
            case SILENT:
                return 512L;
            case OTP:
                return 512L;
            case FINGERPRINT:
                return 2L;
            case FACE:
                return 16L;
            case VOICE:
                return 8L;
            case PASSCODE:
                return 4L;
            case PATTERN:
                return 128L;
            case EYE:
                return 64L;
            case HAND:
                return 256L;
            default:
                throw new RuntimeException("Unexpected internal authenticator factor: " + factor);
        }
    }

    /**
     * Only the two exact algorithm names are accepted, with ECDSA giving 2 and RSA giving 8; the
     * String switch matches case-sensitively and anything else throws.
     */
    private short getAuthenticationAlgorithm(Authenticator authenticator) {
        switch(authenticator.getAlgorithm()) {
            case "SHA256withECDSA":
                return 2;
            case "SHA256withRSA":
                return 8;
            default:
                throw new RuntimeException("Unexpected internal authenticator signature algorithm: " + authenticator.getAlgorithm());
        }
    }

    /**
     * Build a Authenticator Id (AAID) of an embedded ADoS authenticator corresponding to the UAF vendor/factor
     * where the VendorId is D409 and the Device ID consists of ADoS authenticator factor (01--Fingerprint, 02--face, etc)
     * followed by the authenticator version code as two hex digits, e.g. 01
     *
     * @param authenticator Instance of the ADoS Authenticator for which to build an AAID
     * @param factor        ADoS Authenticator Factor for which to build an AAID.
     * @return The AAID of the embedded ADoS authenticator for the specified factor.
     */
    public String buildAaid(Authenticator authenticator, Authenticator.Factor factor) {
        // Translate the ADOS factor into an AAID code.
        String deviceId;
        // Device ids run from 01 to 09 in this switch. For example, FACE with version code 10
        // becomes "D409#020A", because %02X pads to two uppercase hex digits; a code above 255
        // yields three or more digits.
        switch (factor) {
            case FINGERPRINT:
                deviceId = "01";
                break;

            case FACE:
                deviceId = "02";
                break;

            case PASSCODE:
                deviceId = "03";
                break;

            case VOICE:
                deviceId = "04";
                break;

            case PATTERN:
                deviceId = "05";
                break;

            case SILENT:
                deviceId = "06";
                break;

            case EYE:
                deviceId = "07";
                break;

            case OTP:
                deviceId = "08";
                break;

            case HAND:
                deviceId = "09";
                break;

            default:
                throw new RuntimeException("Unexpected internal authenticator factor: " + factor);
        }
        // Build the complete AAID from the vendor id, the factor 'Device Id' and the authenticator version code.
        return MessageFormat.format("{0}#{1}{2}",
                "D409",
                deviceId,
                String.format("%02X", authenticator.getVersionCode()));
    }

    /**
     * TEE maps to 6, the sum of the 2 used for HARDWARE and 4; SOFTWARE gives 1, and any other
     * value throws.
     */
    private short getKeyProtectionValue(Authenticator authenticator) {
        switch (authenticator.getKeyProtection()) {
            case HARDWARE:
                return 2;
            case TEE:
                // Hardware and TEE
                return 6;
            case SOFTWARE:
                return 1;
            default:
                throw new RuntimeException("Unexpected internal authenticator key protection: " + authenticator.getKeyProtection());
        }
    }

    /**
     * Unlike key protection, each case here is a single value with no combination: HARDWARE gives
     * 4, TEE gives 2 and SOFTWARE gives 1.
     */
    private short getMatcherProtectionValue(Authenticator authenticator) {
        switch (authenticator.getProtection()) {
            case HARDWARE:
                return 4;
            case TEE:
                return 2;
            case SOFTWARE:
                return 1;
            default:
                throw new RuntimeException("Unexpected internal authenticator matcher protection: " + authenticator.getProtection());
        }
    }

    /**
     * The full model is built before the license check because the check keys on its AAID. When
     * the AAID is unlicensed, only a warning is logged, and the already registered manager stays
     * without this holder.
     */
    private void registerEmbeddedAuthenticator(Authenticator.Factor factor, Authenticator authenticator, AuthenticatorHost manager) {
        com.qualevik.fido.client.sdk.model.Authenticator info = toAuthenticatorModel(authenticator, factor);


        if (SdkState.getInstance().getInitState().hasFeature(info.getAaid())) {
            Logger.debug("Add embedded authenticator with AAID " + info.getAaid() + " to the registry" );
            AdosAuthenticatorEntry embeddedEntry = new AdosAuthenticatorEntry(info, authenticator);
            // One holder pairs the shared manager with this entry and is added both to the manager
            // and to the discovery registry, so both lookups see the same object.
            AuthenticatorEntry2<AuthenticatorEntry> holder = new AuthenticatorEntry2<AuthenticatorEntry>(manager, embeddedEntry);
            manager.addHolder(holder);
            com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry.getInstance().addEntry(holder);
        } else {
            Logger.warn("Embedded authenticator with AAID " + info.getAaid() + " is NOT licensed.");
        }
    }
}
