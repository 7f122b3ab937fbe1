/*
 * Passcode authenticator whose enrolment is kept in the "daon.passcode" and "daon.passcode2" files
 * of its enrolment storage, with a "weak.codes" file and a counter preference alongside. Either
 * passcode file counts as enrolled, and every removal path clears both. The paths differ in scope:
 * removeEnrolledData() drops only the two passcode files, deregister() drops them only when
 * deleteKey is set but always clears the counter, and reset() also drops the weak codes after the
 * base reset. Capture uses the passcode controller with separate registration and authentication
 * fragments, and support is reported unconditionally.
 */
package com.qualevik.sdk.authenticator.providers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.capture.AuthenticatePasscodeFragment;
import com.qualevik.sdk.authenticator.capture.RegisterPasscodeFragment;
import com.qualevik.sdk.authenticator.data.Storage;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.SharedPreference;

public class PasscodeAuthenticator extends AbstractAuthenticator {

    public PasscodeAuthenticator(Context context, CaptureFragmentFactory captureFragmentFactory) {
        super(context, captureFragmentFactory);
    }

    @Override
    public String getID() {
        return "f152a4f9-20c0-48e5-83a8-4b844317e99c";
    }

    @Override
    public String getName() {
        return "Daon Passcode";
    }

    @Override
    public String getDescription() {
        return "Daon Passcode Authenticator";
    }

    @Override
    public int getVersionCode() {
        return 2;
    }

    @Override
    public String getVersionName() {
        return "1.1.0.0";
    }

    @Override
    public Authenticator.Factor getFactor() {
        return Authenticator.Factor.PASSCODE;
    }

    @Override
    public Authenticator.Protection getProtection() {
        return Authenticator.Protection.SOFTWARE;
    }

    /**
     * Lists every file the removal methods below touch, including the weak codes that only reset()
     * removes.
     */
    @Override
    public String[] getEncryptedFilenames() {
        return new String[]{
                "daon.passcode",
                "daon.passcode2",
                "weak.codes"
        };
    }

    /**
     * Needs no device capability, so support does not depend on the device.
     */
    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isEnrolled() throws Exception {
        final Storage enrolmentStorage = StorageUtils
                .getEnrolmentStorage(getContext(), getID());
        // Either file suffices, so data stored under only one of the two names still counts as
        // enrolled.
        return enrolmentStorage.exists("daon.passcode") || enrolmentStorage.exists("daon.passcode2");
    }

    @Override
    public void removeEnrolledData() throws Exception {

        final Storage enrolmentStorage = StorageUtils.getEnrolmentStorage(getContext(), getID());
        enrolmentStorage.remove("daon.passcode");
        enrolmentStorage.remove("daon.passcode2");

    }

    @Override
    public void reset() throws Exception {
        // Base reset runs first; if it throws, the files and counter below stay in place.
        super.reset();

        final Storage enrolmentStorage = StorageUtils.getEnrolmentStorage(getContext(), getID());
        enrolmentStorage.remove("daon.passcode");
        enrolmentStorage.remove("daon.passcode2");
        enrolmentStorage.remove("weak.codes");

        SharedPreference.remove(getContext(), "PREFS_DAON_PasscodeCounter");
    }

    @Override
    public Bitmap getIcon() {
        return BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_authenticator_pin);
    }

    @Override
    public boolean deregister(String keyName, String localizedPromptMessage, boolean deleteKey) throws Exception {

        // Without deleteKey the passcode files stay, but the counter below is still cleared.
        if (deleteKey) {
            final Storage enrolmentStorage = StorageUtils.getEnrolmentStorage(getContext(), getID());
            enrolmentStorage.remove("daon.passcode");
            enrolmentStorage.remove("daon.passcode2");
        }

        SharedPreference.remove(getContext(), "PREFS_DAON_PasscodeCounter");

        return super.deregister(keyName, localizedPromptMessage, deleteKey);
    }

    @Override
    public Class<?> getDefaultController() {
        return com.qualevik.sdk.authenticator.controller.capture.PasscodeController.class;
    }

    @Override
    public Class<?> getDefaultRegistrationFragment() {
        return RegisterPasscodeFragment.class;
    }

    @Override
    public Class<?> getDefaultAuthenticationFragment() {
        return AuthenticatePasscodeFragment.class;
    }

}
