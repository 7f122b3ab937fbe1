/*
 * Restriction contract for passcode fields, with a small error holder for refusals.
 */
package com.qualevik.sdk.authenticator.capture;

import android.widget.EditText;

/**
 * The passcode policy of a passcode capture screen: it sets up the passcode fields and checks a
 * new passcode (null means acceptable).
 */
public interface IPasscodeRestrictionsManager {

    void setPasscodeEditTextRestrictions(EditText passcodeEditText);

    PasscodeValidationError validatePasscode(String passcode);

    /**
     * Why a passcode was refused.
     */
    class PasscodeValidationError {

        /**
         * Text explaining the refusal; it is null until it is set.
         */
        public String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
