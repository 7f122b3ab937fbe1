/*
 * Adapts the Samsung Pass fingerprint SDK to the Authenticator contract. The constructor
 * initializes Spass, which throws SsdkUnsupportedException on devices without support.
 * authenticate stores the caller's callback and opens the SDK's identify dialog only when a finger
 * is registered. The shared identifyListener later maps the SDK's finish status to a success, an
 * error alone, or a failure followed by an error, all delivered to the stored callback. inProgress
 * is set by the SDK's ready event rather than by authenticate.
 */
package com.qualevik.sdk.device.authenticator;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.device.R;
import com.qualevik.sdk.device.util.DeviceInfo;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

import java.security.Signature;

public class SamsungAuthenticator extends Authenticator {

    public SpassFingerprint.IdentifyListener identifyListener = new SpassFingerprint.IdentifyListener() {
        @Override
        public void onFinished(int eventStatus) {
            DeviceInfo.log("Identify: Finished: " + eventStatus);

            setInProgress(false);

            // With no stored callback, the result is dropped after inProgress is cleared.
            if (getCallback(SamsungAuthenticator.this) == null) {
                return;
            }

            // Statuses 0 and 100 fall through to success. Example: status 51 calls
            // onAuthenticationFailed and then onAuthenticationError with code 7 and the lockout
            // text. Statuses 8 and 13 send only error 10, and any status not listed becomes a
            // failure plus error 5.
            switch (eventStatus) {

                case 0:
                case 100:
                    break;

                case 4:
                    failWithError(SamsungAuthenticator.this, 3, R.string.error_timeout);
                    return;

                case 51:
                    failWithError(SamsungAuthenticator.this, 7, R.string.error_lockout);
                    return;

                case 7:
                    failWithError(SamsungAuthenticator.this, 1, R.string.error_hw_unavailable);
                    return;

                case 8:
                case 13:
                    reportError(SamsungAuthenticator.this, 10, R.string.error_cancel);
                    return;

                case 12:
                    failWithError(SamsungAuthenticator.this, 2, R.string.error_unable_to_process);
                    return;

                default:
                    failWithError(SamsungAuthenticator.this, 5, R.string.error_cancel);
                    return;
            }

            //Fire the success status
            getCallback(SamsungAuthenticator.this).onAuthenticationSucceeded();
        }

        @Override
        public void onReady() {
            DeviceInfo.log("Identify: Ready");

            setInProgress(true);
        }

        @Override
        public void onStarted() {
            DeviceInfo.log("Identify: User touched fingerprint sensor");
        }

        @Override
        public void onCompleted() {
            DeviceInfo.log("Identify: Complete");
        }
    };

    public Context context;
    public Spass spass;
    public SpassFingerprint fingerprint;

    public AuthenticationCallback2 callback;

    public SamsungAuthenticator(Context context) throws SsdkUnsupportedException {
        this.context = context;

        this.fingerprint = new SpassFingerprint(context);
        this.spass = new Spass();
        this.spass.initialize(this.context);
    }

    @Override
    public void authenticate(Signature crypto, Bundle arguments, AuthenticationCallback2 callback) {

        this.callback = callback;

        //Pre-check for fingerprints before attempting auth to avoid ugly prompt
        if (hasEnrolledBiometrics()) {
            fingerprint.startIdentifyWithDialog(context, identifyListener, false);
        }
        else {
            // Without a registered finger the dialog is skipped, and the caller immediately gets
            // onAuthenticationFailed and then error 11.
            finishWithError(11, R.string.error_no_prints);
        }
    }

    @Override
    public void cancel() {
        try {
            fingerprint.cancelIdentify();
        }
        catch (Exception ex) {
            // Exceptions from cancelIdentify are only logged, so cancel never throws.
            DeviceInfo.log("Identify: Cancel: " + ex.getMessage());
        }
    }

    @Override
    public boolean hasEnrolledBiometrics() {
        return fingerprint.hasRegisteredFinger();
    }

    @Override
    public boolean isHardwareAvailable() {
        boolean result = false;
        try {
            if (spass != null) {
                result = spass.isFeatureEnabled(0);
            }
        }
        catch (Exception ex) {
            // Any exception from the SDK check is logged, and the method then reports the hardware
            // as unavailable.
            DeviceInfo.log(ex.getMessage());
        }

        return result;
    }


    public static void failWithError(SamsungAuthenticator thiz, int errorCode, int errorMsgId) {
        thiz.finishWithError(errorCode, errorMsgId);
    }

    public static void reportError(SamsungAuthenticator thiz, int errorCode, int msgId) {
        thiz.sendError(errorCode, msgId);
    }

    private void sendError(int errorCode, int msgId) {
        if (callback != null) {
            // A msgId of zero or less sends a null message instead of resolving a resource.
            callback.onAuthenticationError(errorCode, (msgId > 0) ? context.getResources().getString(msgId) : null);
        }
    }

    private void finishWithError(int errorCode, int msgId) {
        if (callback != null) {
            // The failure notice always precedes the error here, while reportError sends only the
            // error.
            callback.onAuthenticationFailed();
        }

        sendError(errorCode, msgId);
    }

    public static AuthenticationCallback2 getCallback(SamsungAuthenticator thiz) {
        return thiz.callback;
    }
}
