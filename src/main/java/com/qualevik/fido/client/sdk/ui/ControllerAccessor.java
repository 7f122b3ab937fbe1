/*
 * Gives typed access to the capture controller of the page that handles a given factor. Each
 * method asks PagedUIAuthenticators for the indexed authenticator with that factor, uses its index
 * into getPagedUIAuthenticators() and casts that page's controller to the protocol for the factor.
 * Each returns null when the set is null or has no page for the factor. A controller that does not
 * implement the cast protocol raises ClassCastException.
 */
package com.qualevik.fido.client.sdk.ui;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.controller.BiometricApiCaptureControllerProtocol;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;
import com.qualevik.sdk.authenticator.controller.FingerprintCaptureControllerProtocol;
import com.qualevik.sdk.authenticator.controller.OOTPControllerProtocol;
import com.qualevik.sdk.authenticator.controller.PasscodeControllerProtocol;
import com.qualevik.sdk.authenticator.controller.PatternControllerProtocol;
import com.qualevik.sdk.faceauthenticator.controller.FaceControllerProtocol;
import com.qualevik.sdk.palmauthenticator.controller.PalmControllerProtocol;
import com.qualevik.sdk.voiceauthenticator.controller.VoiceControllerProtocol;

public class ControllerAccessor {

    /**
     * Looks up the FINGERPRINT page and casts its controller to
     * FingerprintCaptureControllerProtocol.
     */
    public static FingerprintCaptureControllerProtocol getFingerprintController(PagedUIAuthenticators authenticators) throws Exception {
        if (authenticators == null) {
            return null;
        } else {
            IndexedAuthenticator indexedAuthenticator = authenticators.getAuthenticatorWithFactor(Authenticator.Factor.FINGERPRINT);
            if (indexedAuthenticator == null) {
                return null;
            } else {
                // The index from getAuthenticatorWithFactor is used directly as the array index,
                // so it has to follow the same order as getPagedUIAuthenticators().
                return (FingerprintCaptureControllerProtocol) authenticators.getPagedUIAuthenticators()[indexedAuthenticator.getIndex()].getController();
            }
        }
    }

    /**
     * Looks up the same FINGERPRINT page as getFingerprintController but casts to
     * BiometricApiCaptureControllerProtocol; which of the two casts succeeds depends on the
     * controller that page holds.
     */
    public static BiometricApiCaptureControllerProtocol getBiometricApiController(PagedUIAuthenticators authenticators) throws Exception {
        if (authenticators == null) {
            return null;
        } else {
            IndexedAuthenticator indexedAuthenticator = authenticators.getAuthenticatorWithFactor(Authenticator.Factor.FINGERPRINT);
            if (indexedAuthenticator == null) {
                return null;
            } else {
                return (BiometricApiCaptureControllerProtocol) authenticators.getPagedUIAuthenticators()[indexedAuthenticator.getIndex()].getController();
            }
        }
    }

    /**
     * Returns the SILENT page's controller as the base CaptureControllerProtocol, with no cast.
     */
    public static CaptureControllerProtocol getSilentController(PagedUIAuthenticators authenticators) throws Exception {
        if (authenticators == null) {
            return null;
        } else {
            IndexedAuthenticator indexedAuthenticator = authenticators.getAuthenticatorWithFactor(Authenticator.Factor.SILENT);
            if (indexedAuthenticator == null) {
                return null;
            } else {
                return authenticators.getPagedUIAuthenticators()[indexedAuthenticator.getIndex()].getController();
            }
        }
    }

    /**
     * PASSCODE page, cast to PasscodeControllerProtocol.
     */
    public static PasscodeControllerProtocol getPasscodeController(PagedUIAuthenticators authenticators) throws Exception {
        if (authenticators == null) {
            return null;
        } else {
            IndexedAuthenticator indexedAuthenticator = authenticators.getAuthenticatorWithFactor(Authenticator.Factor.PASSCODE);
            if (indexedAuthenticator == null) {
                return null;
            } else {
                return (PasscodeControllerProtocol) authenticators.getPagedUIAuthenticators()[indexedAuthenticator.getIndex()].getController();
            }
        }
    }

    /**
     * OTP page, cast to OOTPControllerProtocol.
     */
    public static OOTPControllerProtocol getOOTPController(PagedUIAuthenticators authenticators) throws Exception {
        if (authenticators == null) {
            return null;
        } else {
            IndexedAuthenticator indexedAuthenticator = authenticators.getAuthenticatorWithFactor(Authenticator.Factor.OTP);
            if (indexedAuthenticator == null) {
                return null;
            } else {
                return (OOTPControllerProtocol) authenticators.getPagedUIAuthenticators()[indexedAuthenticator.getIndex()].getController();
            }
        }
    }

    /**
     * FACE page, cast to FaceControllerProtocol.
     */
    public static FaceControllerProtocol getFaceController(PagedUIAuthenticators authenticators) throws Exception {
        if (authenticators == null) {
            return null;
        } else {
            IndexedAuthenticator indexedAuthenticator = authenticators.getAuthenticatorWithFactor(Authenticator.Factor.FACE);
            if (indexedAuthenticator == null) {
                return null;
            } else {
                return (FaceControllerProtocol) authenticators.getPagedUIAuthenticators()[indexedAuthenticator.getIndex()].getController();
            }
        }
    }

    /**
     * VOICE page, cast to VoiceControllerProtocol.
     */
    public static VoiceControllerProtocol getVoiceController(PagedUIAuthenticators authenticators) throws Exception {
        if (authenticators == null) {
            return null;
        } else {
            IndexedAuthenticator indexedAuthenticator = authenticators.getAuthenticatorWithFactor(Authenticator.Factor.VOICE);
            if (indexedAuthenticator == null) {
                return null;
            } else {
                return (VoiceControllerProtocol) authenticators.getPagedUIAuthenticators()[indexedAuthenticator.getIndex()].getController();
            }
        }
    }

    /**
     * The palm controller is found under the HAND factor and cast to PalmControllerProtocol.
     */
    public static PalmControllerProtocol getPalmController(PagedUIAuthenticators authenticators) throws Exception {
        if (authenticators == null) {
            return null;
        } else {
            IndexedAuthenticator indexedAuthenticator = authenticators.getAuthenticatorWithFactor(Authenticator.Factor.HAND);
            if (indexedAuthenticator == null) {
                return null;
            } else {
                return (PalmControllerProtocol) authenticators.getPagedUIAuthenticators()[indexedAuthenticator.getIndex()].getController();
            }
        }
    }

    /**
     * PATTERN page, cast to PatternControllerProtocol.
     */
    public static PatternControllerProtocol getPatternController(PagedUIAuthenticators authenticators) throws Exception {
        if (authenticators == null) {
            return null;
        } else {
            IndexedAuthenticator indexedAuthenticator = authenticators.getAuthenticatorWithFactor(Authenticator.Factor.PATTERN);
            if (indexedAuthenticator == null) {
                return null;
            } else {
                return (PatternControllerProtocol) authenticators.getPagedUIAuthenticators()[indexedAuthenticator.getIndex()].getController();
            }
        }
    }

}
