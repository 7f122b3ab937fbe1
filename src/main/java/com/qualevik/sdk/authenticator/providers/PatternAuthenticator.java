/*
 * Pattern authenticator whose enrolment is kept as two entries, "daon.pattern" and
 * "daon.pattern2", in enrolment storage looked up by this authenticator's ID. isEnrolled and the
 * removal paths locate that storage the same way and treat both entries together. reset and
 * deregister also clear the "PREFS_DAON_PatternCounter" shared preference. Capture is handed to
 * the registration and authentication fragments and to the controller class returned here.
 */
package com.qualevik.sdk.authenticator.providers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.capture.AuthenticatePatternFragment;
import com.qualevik.sdk.authenticator.capture.RegisterPatternFragment;
import com.qualevik.sdk.authenticator.controller.capture.PatternCaptureController;
import com.qualevik.sdk.authenticator.data.Storage;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.SharedPreference;

/**
 * Authenticates using a previously enrolled pattern.
 */

public class PatternAuthenticator extends AbstractAuthenticator {

    public PatternAuthenticator(Context context, CaptureFragmentFactory factory) {
        super(context, factory);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isEnrolled() throws Exception {
        Storage enrolmentStorage = StorageUtils.getEnrolmentStorage(getContext(), getID());
        // Either entry alone counts as enrolled, so storage holding only the second entry still
        // reports true.
        return enrolmentStorage.exists("daon.pattern") || enrolmentStorage.exists("daon.pattern2");
    }

    @Override
    public void removeEnrolledData() throws Exception {
        Storage enrolmentStorage = StorageUtils.getEnrolmentStorage(getContext(), getID());
        enrolmentStorage.remove("daon.pattern");
        enrolmentStorage.remove("daon.pattern2");
    }

    @Override
    public void reset() throws Exception {
        // The inherited reset runs first. If it throws, the stored pattern and the counter are
        // left in place.
        super.reset();
        Storage enrolmentStorage = StorageUtils.getEnrolmentStorage(getContext(), getID());
        enrolmentStorage.remove("daon.pattern");
        enrolmentStorage.remove("daon.pattern2");
        SharedPreference.remove(getContext(), "PREFS_DAON_PatternCounter");
    }

    @Override
    public boolean deregister(String userName, String keyName, boolean setRetries) throws Exception {
        // The stored pattern entries are removed only when setRetries is true, but the counter
        // preference is cleared on both paths before the inherited deregister runs.
        if (setRetries) {
            Storage enrolmentStorage = StorageUtils.getEnrolmentStorage(getContext(), getID());
            enrolmentStorage.remove("daon.pattern");
            enrolmentStorage.remove("daon.pattern2");
        }
        SharedPreference.remove(getContext(), "PREFS_DAON_PatternCounter");
        return super.deregister(userName, keyName, setRetries);
    }

    @Override
    public Class<?> getDefaultRegistrationFragment() {
        return RegisterPatternFragment.class;
    }

    @Override
    public Class<?> getDefaultAuthenticationFragment() {
        return AuthenticatePatternFragment.class;
    }

    @Override
    public Class<?> getDefaultController() {
        return PatternCaptureController.class;
    }

    @Override
    public String getID() {
        // This ID selects the enrolment storage used by the methods above, so changing it leaves
        // existing pattern entries unreachable.
        return "3db50d11-e0a8-4f34-9e49-7eb0399bc7c9";
    }

    @Override
    public String getName() {
        return "Acme Pattern";
    }

    @Override
    public String getDescription() {
        return "Acme Pattern Authenticator";
    }

    @Override
    public Authenticator.Factor getFactor() {
        return Authenticator.Factor.PATTERN;
    }

    @Override
    public Authenticator.Protection getProtection() {
        return Authenticator.Protection.SOFTWARE;
    }

    @Override
    public String getVersionName() {
        return "1.1.0.0";
    }

    @Override
    public int getVersionCode() {
        return 2;
    }

    @Override
    public Bitmap getIcon() {
        return BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_authenticator_pattern);
    }

    @Override
    public String[] getEncryptedFilenames() {
        // Names the same two entries that the removal methods delete.
        return new String[] {"daon.pattern", "daon.pattern2"};
    }
}
