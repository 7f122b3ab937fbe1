/*
 * Static helpers over the AuthenticatorRegistry and authenticator metadata. Lookups by AAID throw
 * a RuntimeException when the registry has no entry. getFactor maps an authenticator's
 * user-verification bitmask to exactly one Factor through a chain of hasUserVerification checks.
 * isAdosCompatible tests the AAID text.
 */
package com.qualevik.fido.client.sdk.ui;

import com.qualevik.fido.client.sdk.discover.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;

public class UIHelper {

    /**
     * True when every bit of userVerification is set in the authenticator's mask. A factor other
     * than UNSUPPORTED means an earlier check already matched, so a second match throws. For
     * example, with mask 6, the check for 4 returns true while factor is still UNSUPPORTED. The
     * check for 2 then sees PASSCODE and throws.
     */
    public static boolean hasUserVerification(Authenticator authenticator, long userVerification, com.qualevik.sdk.authenticator.Authenticator.Factor factor) {
        boolean result = ((authenticator.getUserVerification() & userVerification) == userVerification);
        if ((result) && (factor != com.qualevik.sdk.authenticator.Authenticator.Factor.UNSUPPORTED)) {
            throw new RuntimeException(new StringBuilder()
                    .append("Trying to get factor name for authenticator with AAID: ")
                    .append(authenticator.getAaid())
                    .append(". Authenticator supports more than one user verification method.").toString());
        }
        return result;
    }

    public static Authenticator getAuthenticator(String aaid) {
        Authenticator authenticator = AuthenticatorRegistry.getInstance().getAuthenticator(aaid);
        if (authenticator == null) {
            throw new RuntimeException(new StringBuilder()
                    .append("Authenticator with AAID: ")
                    .append(aaid)
                    .append(" was not found on the device.").toString());
        }
        // Returns a new Authenticator constructed from the registry entry, not the entry object
        // itself.
        return new Authenticator(authenticator);
    }

    /**
     * Same lookup and not-found error as getAuthenticator, but wraps the entry in an
     * AuthenticatorReg marked with the given registered flag.
     */
    public static AuthenticatorReg getAuthenticatorReg(String aaid, boolean registered) {
        Authenticator authenticator = AuthenticatorRegistry.getInstance().getAuthenticator(aaid);
        if (authenticator == null) {
            throw new RuntimeException(new StringBuilder()
                    .append("Authenticator with AAID: ")
                    .append(aaid)
                    .append(" was not found on the device.").toString());
        }
        AuthenticatorReg result = new AuthenticatorReg(authenticator);
        result.setRegistered(registered);
        return result;
    }

    /**
     * The bits are tested in this order: 16 FACE, 4 PASSCODE, 2 FINGERPRINT, 128 PATTERN, 8 VOICE,
     * 64 EYE, 256 HAND, then 512. For example, a mask of 2 yields FINGERPRINT.
     */
    public static com.qualevik.sdk.authenticator.Authenticator.Factor getFactor(Authenticator authenticator) {

        // Each check throws if an earlier one already matched, so only one verification method may be set.
        com.qualevik.sdk.authenticator.Authenticator.Factor factor = com.qualevik.sdk.authenticator.Authenticator.Factor.UNSUPPORTED;
        if (UIHelper.hasUserVerification(authenticator, 16L, factor)) {
            factor = com.qualevik.sdk.authenticator.Authenticator.Factor.FACE;
        }
        if (UIHelper.hasUserVerification(authenticator, 4L, factor)) {
            factor = com.qualevik.sdk.authenticator.Authenticator.Factor.PASSCODE;
        }
        if (UIHelper.hasUserVerification(authenticator, 2L, factor)) {
            factor = com.qualevik.sdk.authenticator.Authenticator.Factor.FINGERPRINT;
        }
        if (UIHelper.hasUserVerification(authenticator, 128L, factor)) {
            factor = com.qualevik.sdk.authenticator.Authenticator.Factor.PATTERN;
        }
        if (UIHelper.hasUserVerification(authenticator, 8L, factor)) {
            factor = com.qualevik.sdk.authenticator.Authenticator.Factor.VOICE;
        }
        if (UIHelper.hasUserVerification(authenticator, 64L, factor)) {
            factor = com.qualevik.sdk.authenticator.Authenticator.Factor.EYE;
        }
        if (UIHelper.hasUserVerification(authenticator, 256L, factor)) {
            factor = com.qualevik.sdk.authenticator.Authenticator.Factor.HAND;
        }
        if (UIHelper.hasUserVerification(authenticator, 512L, factor)) {
            // Bit 512 gives OTP only when the first supported extension ID equals that string. A
            // null or empty extension array, or a different first entry, gives SILENT.
            if ((authenticator.getSupportedExtensionIDs() != null) && (authenticator.getSupportedExtensionIDs().length >= 1) && (authenticator.getSupportedExtensionIDs()[0].equals("com.qualevik.sdk.ootp"))) {
                factor = com.qualevik.sdk.authenticator.Authenticator.Factor.OTP;
            } else {
                factor = com.qualevik.sdk.authenticator.Authenticator.Factor.SILENT;
            }
        }
        // Reached with UNSUPPORTED when none of the tested bits is set, for example a mask of 0 or
        // of 1.
        if ((factor == com.qualevik.sdk.authenticator.Authenticator.Factor.UNSUPPORTED)) {
            throw new RuntimeException(new StringBuilder()
                    .append("Trying to get factor name for authenticator with AAID: ")
                    .append(authenticator.getAaid())
                    .append(". Unsupported user verification method.").toString());
        }
        return factor;
    }

    // Checks the AAID prefix and the character at index 5.
    public static boolean isAdosCompatible(Authenticator authenticator) {
        String aaid = authenticator.getAaid();
        // The && short-circuits, so charAt runs only for AAIDs starting with D409. For example, an
        // AAID beginning D409x8 passes, while one beginning D409x7 fails.
        return (aaid.startsWith("D409") && (aaid.charAt(5) == '8'));
    }
}
