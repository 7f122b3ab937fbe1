/*
 * Offline OTP authenticator whose enrolment is the "daon.otp.data" file in its enrolment storage.
 * Registration is always silent: it prepares the registration, has OtpGenerator build response
 * data from the args, merges that into the result bundle and starts the silent registration.
 * Authentication takes the base class UI path only when the "otpTransactionUI" option is true;
 * otherwise it generates the OTP for the transaction directly and finishes with code 0.
 * Deregistering with deleteKey and resetting both remove the enrolment file.
 */
package com.qualevik.sdk.authenticator.providers;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.Extensions;
import com.qualevik.sdk.authenticator.controller.capture.OotpCaptureController;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.otp.OtpGenerator;
import com.qualevik.sdk.authenticator.util.BundleUtils;

/**
 * Authenticator plugin providing Local Authenticator support for Offline OTP codes.
 */
public class OtpAuthenticator extends SilentAuthenticator {

    public OtpAuthenticator(Context context, CaptureFragmentFactory captureFragmentFactory) {
        super(context, captureFragmentFactory);
    }

    /**
     * Read by authenticate() to choose between the UI and silent paths; false when the option is
     * absent.
     */
    @Override
    public boolean getReenrollExtra(Bundle args) {
        return BundleUtils.getBoolean(args, Extensions.OTP_TRANSACTION_UI, false);
    }

    @Override
    public String authenticate(Authenticator.KeyInfo[] keyInfo, Bundle options, Authenticator.AuthenticatorCallback authenticatorCallback) throws Exception {

        if(getReenrollExtra(options)){
            return super.authenticate(keyInfo, options, authenticatorCallback);
        } else {
            // Silent path: OtpGenerator computes the response, it is merged into the result
            // bundle, and the call finishes with code 0 and no UI.
            prepareAuthentication(keyInfo, options, authenticatorCallback);
            // A failure in preparation was already reported, and no OTP follows it.
            if (keys == null) {
                return getUniqueInstanceId();
            }

            final OtpGenerator otpAuthenticator = new OtpGenerator();
            final Bundle responseData = otpAuthenticator.generateOtpForTransaction(getContext(), getID(), options, null);

            // Merged before finish() so the generated response fields are already in the result
            // bundle when the call completes.
            getResultBundle().putAll(responseData);
            // Code 0 with no message on this path; exceptions from OTP generation propagate out of
            // authenticate() before it is reached.
            finish(false, 0, null);
            return getUniqueInstanceId();
        }
    }

    @Override
    public boolean deregister(String keyName, String localizedPromptMessage, boolean deleteKey) throws Exception {

        // Only the enrolment file is removed here; the base class deregisters in either case.
        if (deleteKey) {
            StorageUtils.getEnrolmentStorage(getContext(), getID()).remove("daon.otp.data");
        }

        return super.deregister(keyName, localizedPromptMessage, deleteKey);
    }

    @Override
    public Class<?> getDefaultController() {
        return OotpCaptureController.class;
    }

    /**
     * The same file name that isEnrolled() checks and that deregister() and reset() remove.
     */
    @Override
    public String[] getEncryptedFilenames() {
        return new String[]{
                "daon.otp.data",
        };
    }

    @Override
    public Class<?> getDefaultRegistrationFragment() {
        return com.qualevik.sdk.authenticator.capture.OOTPFragment.class;
    }

    @Override
    public Class<?> getDefaultAuthenticationFragment() {
        return com.qualevik.sdk.authenticator.capture.OOTPFragment.class;
    }

    /**
     * register() consults this to decide whether enrolment storage needs setting up.
     */
    @Override
    public boolean isEnrolled() throws Exception {
        return StorageUtils
                .getEnrolmentStorage(getContext(), getID())
                .exists("daon.otp.data");
    }

    @Override
    public String register(String keyName, Bundle args, Authenticator.AuthenticatorCallback authenticatorCallback) throws Exception {

        // Enrolment storage is set up with the key store order only when no OTP data exists yet; a
        // repeat registration does not update it.
        if (!isEnrolled()) {
            StorageUtils.updateEnrolmentStorage(getContext(), getID(), getKeyStoreOrderExtension(args));
        }

        prepareRegistration(keyName, args, authenticatorCallback);

        // Exceptions from generation propagate before startSilentRegistration(), after
        // prepareRegistration() has already run.
        final OtpGenerator otpAuthenticator = new OtpGenerator();
        final Bundle responseData = otpAuthenticator.generateOtpFromBundle(getContext(), getID(), args);

        getResultBundle().putAll(responseData);

        // Registration takes the silent path whatever the options say.
        startSilentRegistration();
        return getUniqueInstanceId();
    }

    @Override
    public void reset() throws Exception {
        super.reset();

        // Removed unconditionally after the base reset, unlike deregister(), which needs
        // deleteKey.
        StorageUtils.getEnrolmentStorage(getContext(), getID()).remove("daon.otp.data");
    }

    @Override
    public String getID() {
        return "c9c8b326-1238-11e8-b642-0ed5f89f718b";
    }

    @Override
    public String getName() {
        return "Daon Offline OTP";
    }

    @Override
    public String getDescription() {
        return "Daon Offline OTP Authenticator";
    }

    @Override
    public int getVersionCode() {
        return 1;
    }

    @Override
    public String getVersionName() {
        return "1.0.0.0";
    }

    @Override
    public Authenticator.Factor getFactor() {
        return Authenticator.Factor.OTP;
    }

    @Override
    public Authenticator.Protection getProtection() {
        return Authenticator.Protection.SOFTWARE;
    }
}
