/*
 * Adds one-time-password generation to the basic capture flow. During enrolment the values are
 * generated from the extensions alone, and otherwise for the given transaction data. They are
 * merged into the response extensions before the base class completes the capture, and a generator
 * failure is reported without completing.
 */
package com.qualevik.sdk.authenticator.controller.capture;

import android.util.Log;

import com.qualevik.sdk.authenticator.controller.CaptureCompleteListener;
import com.qualevik.sdk.authenticator.controller.ControllerConfiguration;
import com.qualevik.sdk.authenticator.controller.OOTPControllerProtocol;
import com.qualevik.sdk.authenticator.otp.OtpGenerator;

public class OotpCaptureController extends BasicCaptureController implements OOTPControllerProtocol {
    /**
     * Generates with no transaction data.
     */
    @Override
    public void completeCapture(CaptureCompleteListener listener) {
        completeCapture(null, listener);
    }


    @Override
    public void completeCapture(String transactionData, CaptureCompleteListener listener) {
        try {
            // Transaction data is only used outside enrolment; during enrolment a non-null value
            // is logged and dropped.
            if (getAuthenticationMode() == ControllerConfiguration.AuthenticationMode.ENROL) {
                if (transactionData != null) {
                    Log.w("OOTPController", "completeCapture called with transactionData during enrolment. Ignoring transactionData.");
                }
                getResponseExtensions().putAll(new OtpGenerator().generateOtpFromBundle(getContext(), getAuthenticatorId(), getExtensions()));
            } else {
                getResponseExtensions().putAll(new OtpGenerator().generateOtpForTransaction(getContext(), getAuthenticatorId(), getExtensions(), transactionData));
            }
        } catch (Exception e) {
            throwCaptureCompleteException(e, e.getLocalizedMessage(), listener);
            return;
        }

        // Runs only when no exception was reported, because the catch returns.
        super.completeCapture(listener);
    }
}
