/*
 * Rejects passcodes that are empty, outside the controller's length bounds, or equal to an entry
 * in a comma-separated list of weak codes. The list comes from the controller's "weakcodes"
 * extension and is cached in enrolment storage. A later validator without the extension therefore
 * reuses the last list written for that authenticator. Checks run in order, only the first failure
 * is reported, and null means the passcode is acceptable.
 */
package com.qualevik.sdk.authenticator.passcode;

import android.content.Context;

import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.controller.AuthenticatorError;
import com.qualevik.sdk.authenticator.controller.PasscodeControllerProtocol;
import com.qualevik.sdk.authenticator.data.StorageUtils;

public class DefaultPasscodeValidator extends PasscodeValidatorBase {

    /**
     * Comma-separated weak codes. It may end up null or empty when neither the extension nor
     * storage supplies a list, and either value disables the weak-code check.
     */
    public String weakCodes;
    public String defaultWeakCodes = "";

    public DefaultPasscodeValidator(Context context, PasscodeControllerProtocol controller) {
        super(context, controller);
        // Any exception from the extension lookup or from storage is swallowed, leaving weakCodes
        // with whatever it held at that point.
        try {
            weakCodes = getController().getExtension("weakcodes", defaultWeakCodes);
            // An empty extension value means none was supplied, so the stored list is read. A
            // non-empty value replaces the stored list.
            if(weakCodes.length() == 0) {
                weakCodes = StorageUtils.getEnrolmentStorage(getContext(), getController().getAuthenticatorId()).read("weak.codes");
            } else {
                StorageUtils.getEnrolmentStorage(getContext(), getController().getAuthenticatorId()).write("weak.codes", weakCodes);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Compares character by character with no trimming, so a list entry of " 1234" never matches
     * the passcode 1234.
     */
    public boolean matchesExactly(String weakCode, char[] attemptedPasscode) {
        if(weakCode.length() != attemptedPasscode.length) {
            return false;
        }
        for(int i = 0; i < weakCode.length(); i++) {
            if(weakCode.charAt(i) != attemptedPasscode[i]) {
                return false;
            }
        }
        return true;
    }

    public boolean matchesAnyWeakCode(String weaks, char[] attemptedPasscode) {
        if(weaks != null && weaks.length() > 0) {
            // split keeps inner empty entries but drops trailing ones. An empty entry can only
            // match a zero-length passcode, which validatePasscode rejects earlier.
            String[] wa = weaks.split(",");
            for(String w : wa) {
                if(matchesExactly(w, attemptedPasscode)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public AuthenticatorError validatePasscode(char[] attemptedPasscode) {
        AuthenticatorError result = null;
        // Error codes 1400 to 1403 follow the check order: empty, too short, too long, weak.
        if(attemptedPasscode == null || attemptedPasscode.length == 0) {
            result = new AuthenticatorError(1400, getContext().getString(R.string.passcode_empty));
        } else if(attemptedPasscode.length < getController().getMinLength()) {
            result = new AuthenticatorError(1401, getContext().getString(R.string.passcode_too_short));
        } else if(attemptedPasscode.length > getController().getMaxLength()) {
            result = new AuthenticatorError(1402, getContext().getString(R.string.passcode_too_long));
        } else if(matchesAnyWeakCode(weakCodes, attemptedPasscode)){
            result = new AuthenticatorError(1403, getContext().getString(R.string.passcode_too_weak));
        }
        return result;
    }
}
