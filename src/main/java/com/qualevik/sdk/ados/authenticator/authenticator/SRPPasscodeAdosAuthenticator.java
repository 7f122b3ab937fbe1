/*
 * Extends the passcode authenticator with SRP fragments and a second controller, and adds a silent
 * path chosen by the boolean "silent" setting. authenticate and register map the authentication
 * state to a mode: silent enrol and verify are handed to a SilentSrpPasscodeHandler kept in
 * srpSession, while the non-silent path and verify-and-reenrol use the inherited controller flow.
 * silentInProgress is the shared state. It becomes true only when a handler is created, and every
 * fragment and controller getter clears it. cancel, terminate and onUserAuthenticationFailed
 * therefore go to the handler or the superclass, depending on which path started last.
 */
package com.qualevik.sdk.ados.authenticator.authenticator;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.capture.AuthenticateSRPPasscodeFragment;
import com.qualevik.sdk.authenticator.capture.RegisterSRPPasscodeFragment;
import com.qualevik.sdk.authenticator.capture.VerifyAndReenrolSRPPasscodeFragment;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;
import com.qualevik.sdk.authenticator.controller.ControllerConfiguration;
import com.qualevik.sdk.authenticator.controller.capture.PasscodeCaptureController2;
import com.qualevik.sdk.authenticator.passcode.SilentSrpPasscodeHandler;
import com.qualevik.sdk.authenticator.util.BundleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SRP passcode authenticator that allows enrolment, verify and verify and re-enrol to take place in "silent" mode.
 * This class detects if we are in silent mode and processes the enrol and verify without invoking the capture UI.
 */
public class SRPPasscodeAdosAuthenticator extends PasscodeAdosAuthenticator {

    /**
     * True while the latest authenticate or register call took the silent path; it decides where
     * cancel, terminate and failure reports are routed.
     */
    public boolean silentInProgress;
    /**
     * Routing checks silentInProgress before this field, because a handler from an earlier silent
     * call can still be referenced here after the UI path has started.
     */
    public SilentSrpPasscodeHandler srpSession;

    @Override
    public String authenticate(KeyInfo[] keys, Bundle settings, AuthenticatorCallback callback) throws Exception {

        // Because isSilent defaults to false, settings without a "silent" entry take the capture
        // UI path.
        if (isSilent(settings)) {
            // In silent mode the handler does the work without the capture UI

            AbstractAuthenticator.AuthenticationState translatedAuthState = getAuthenticationState(settings, true);
            // Stays null for any state the switch does not list, and that null is then passed to
            // the handler.
            SilentSrpPasscodeHandler.SilentSrpMode silentMode = null;

            switch (translatedAuthState) {

                case DO_ENROL:
                    silentMode = SilentSrpPasscodeHandler.SilentSrpMode.SILENT_ENROL;
                    break;

                case DO_VERIFY:
                    silentMode = SilentSrpPasscodeHandler.SilentSrpMode.SILENT_VERIFY;
                    break;

                case DO_VERIFY_AND_REENROL:
                    // Verify-and-reenrol goes through the controller path even when silent, so it
                    // creates no srpSession and clears silentInProgress.
                    silentInProgress = false;
                    return startAuthentication(getVerifyAndReenrolAndCheckSupport(), getController(), keys, settings, ControllerConfiguration.AuthenticationMode.VERIFY_AND_REENROL, callback);

                case PERM_LOCKED:
                    // A permanent lock is reported with error code 7 and no session is started, so
                    // null is returned instead of an instance id.
                    callback.onFailed(this, 7, getContext().getString(R.string.authenticator_locked));
                    return null;

                case TEMP_LOCKED:
                    // The wait time read from the settings is formatted into the message; the
                    // error code is the same 7 as for a permanent lock.
                    int waitTime = getTemporaryLockWaitTime(settings);
                    String msg = getContext().getString(R.string.authenticator_locked_temp, waitTime);
                    callback.onFailed(this, 7, msg);
                    return null;
            }

            // Only aliases already present in their key store are passed on. For example, with
            // three KeyInfo entries where one alias is missing from its store, two aliases reach
            // the handler.
            final List<String> keyAliases = new ArrayList<>();
            for (KeyInfo keyInfo : keys) {
                if (getKeyStore(keyInfo.getKeyStoreType()).hasKey(keyInfo.getKey())) {
                    keyAliases.add(keyInfo.getKey());
                }
            }

            // With no usable key the call fails with code 2005 before silentInProgress or
            // srpSession are touched.
            if (keyAliases.isEmpty()) {
                callback.onFailed(this, 2005, "No keys");
                return null;
            }

            // Create a handler that we can pass callbacks back to, and we can share with terminate()
            silentInProgress = true;
            // The third argument is false here and true in register; that and the method called
            // are the only differences between the two handler setups.
            srpSession = new SilentSrpPasscodeHandler(this, getContext(), false, silentMode);
            srpSession.authenticate(keyAliases.toArray(new String[0]), settings, callback);
            // The instance id is returned at once, while the outcome is left to the handler, which
            // now holds the callback.
            return getUniqueInstanceId();
        } else {

            // We will be using the Capture UI
            this.silentInProgress = false;

            return super.authenticate(keys, settings, callback);
        }
    }

    @Override
    public void cancel() {

        // A silent operation is cancelled through its handler; if no handler exists, the call does
        // nothing.
        if (this.silentInProgress) {

            // Only allow cancellation if we are in Silent Mode - in other cases we rely on the Controller as normal
            if (srpSession != null) {
                srpSession.cancel();
            }
        } else {
            super.cancel();
        }
    }

    @Override
    public CaptureControllerProtocol getAuthenticationController(KeyInfo[] keys, Bundle settings, AuthenticatorCallback callback) throws Exception {
        // Clearing the flag means that once the controller path is in use, later cancel, terminate
        // and failure calls go to the superclass.
        silentInProgress = false;
        return super.getAuthenticationController(keys, settings, callback);
    }

    @Override
    public Fragment getAuthenticationFragment(KeyInfo[] keys, Bundle settings, AuthenticatorCallback callback) throws Exception {
        // Cleared for the same reason as in getAuthenticationController.
        silentInProgress = false;
        return super.getAuthenticationFragment(keys, settings, callback);
    }

    @Override
    public Class<?> getDefaultAuthenticationFragment() {
        return AuthenticateSRPPasscodeFragment.class;
    }

    @Override
    public Class<?> getDefaultController() {
        return PasscodeCaptureController2.class;
    }

    @Override
    public Class<?> getDefaultRegistrationFragment() {
        return RegisterSRPPasscodeFragment.class;
    }

    @Override
    public Class<?> getDefaultVerifyAndReenrolFragment() {
        return VerifyAndReenrolSRPPasscodeFragment.class;
    }

    @Override
    public CaptureControllerProtocol getRegistrationController(final String userId, Bundle settings, AuthenticatorCallback callback) throws Exception {
        // Registration through a controller also leaves silent routing.
        silentInProgress = false;
        return super.getRegistrationController(userId, settings, callback);
    }

    @Override
    public Fragment getRegistrationFragment(String userId, Bundle settings, AuthenticatorCallback callback) throws Exception {
        silentInProgress = false;
        return super.getRegistrationFragment(userId, settings, callback);
    }

    @Override
    public void onUserAuthenticationFailed(String instanceId, Bundle info) throws Exception {

        // In silent mode the server's failure info goes to the handler instead of the superclass;
        // with no handler it is dropped.
        if (this.silentInProgress) {
            if (srpSession != null) {
                srpSession.handleServerResponse(info);
            }
        } else {
            super.onUserAuthenticationFailed(instanceId, info);
        }
    }

    private boolean isSilent(Bundle settings) {
        // The false default applies when the "silent" entry is absent.
        return BundleUtils.getBoolean(settings, "silent", false);
    }

    @Override
    public String register(final String userId, final Bundle settings, final AuthenticatorCallback callback) throws Exception {

        if (isSilent(settings)) {
            // Unlike authenticate, silent register runs the pre-registration checks first; if they
            // throw, register exits before any state changes.
            performPreRegAndAuthChecks(false, settings);

            SilentSrpPasscodeHandler.SilentSrpMode silentMode = null;
            // The second argument is false here, where authenticate passes true.
            AbstractAuthenticator.AuthenticationState translatedAuthState = getAuthenticationState(settings, false);

            // The outcomes match authenticate: locks fail with code 7, enrol and verify each pick
            // a silent mode, and verify-and-reenrol goes through the controller path.
            switch (translatedAuthState) {
                case PERM_LOCKED:
                    callback.onFailed(this, 7, getContext().getString(R.string.authenticator_locked));
                    return null;

                case TEMP_LOCKED:
                    int waitTime = getTemporaryLockWaitTime(settings);
                    String msg = getContext().getString(R.string.authenticator_locked_temp, waitTime);
                    callback.onFailed(this, 7, msg);
                    return null;

                case DO_ENROL:
                    silentMode = SilentSrpPasscodeHandler.SilentSrpMode.SILENT_ENROL;
                    break;

                case DO_VERIFY:
                    silentMode = SilentSrpPasscodeHandler.SilentSrpMode.SILENT_VERIFY;
                    break;

                case DO_VERIFY_AND_REENROL:
                    silentInProgress = false;
                    return startRegistration(getVerifyAndReenrolAndCheckSupport(), getController(), userId, settings, ControllerConfiguration.AuthenticationMode.VERIFY_AND_REENROL, callback);

                // Any other state leaves silentMode null and still starts a silent handler; unlike
                // authenticate, no key-store check is done here.
                default:
            }

            // Everything else is handled by this handler
            silentInProgress = true;
            // The true here, versus false in authenticate, is the only constructor difference
            // between the two silent setups.
            srpSession = new SilentSrpPasscodeHandler(this, getContext(), true, silentMode);
            srpSession.register(userId, settings, callback);
            return getUniqueInstanceId();
        } else {

            // Not silent: use the regular registration with the capture UI
            this.silentInProgress = false;

            return super.register(userId, settings, callback);
        }
    }

    @Override
    public void terminate(boolean stopNow, Bundle settings, TerminateCallback callback) {

        // Routed the same way as cancel; if the flag is set but there is no handler, the callback
        // is never invoked.
        if (this.silentInProgress) {
            if (srpSession != null) {
                srpSession.terminate(stopNow, settings, callback);
            }
        } else {
            super.terminate(stopNow, settings, callback);
        }
    }

    @Override
    public Fragment getAuthenticationFragment(String instanceId, KeyInfo[] supportedKeys, Bundle settings, AuthenticatorCallback callback) throws Exception {
        // This overload with an instance id clears the flag like the others.
        silentInProgress = false;
        return super.getAuthenticationFragment(instanceId, supportedKeys, settings, callback);
    }

    @Override
    public Fragment getRegistrationFragment(String instanceId, String userId, Bundle settings, AuthenticatorCallback callback) throws Exception {
        silentInProgress = false;
        return super.getRegistrationFragment(instanceId, userId, settings, callback);
    }

    @Override
    public void onUserAuthenticationFailed(Bundle info) throws Exception {

        if (this.silentInProgress) {
            if (srpSession != null) {
                srpSession.handleServerResponse(info);
            }
        } else {
            super.onUserAuthenticationFailed(info);
        }
    }

    @Override
    public void terminate(String instanceId, boolean stopNow, Bundle settings, Authenticator.TerminateCallback callback) {

        if (this.silentInProgress) {
            if (srpSession != null) {
                srpSession.terminate(stopNow, settings, callback);
            }
        } else {
            super.terminate(instanceId, stopNow, settings, callback);
        }
    }

    @Override
    public String getDescription() {
        return "Northwind ADoS SRP Passcode Authenticator";
    }

    @Override
    public String getID() {
        return "c2a5f125-9c4e-48ac-8b39-afe948c0e251";
    }

    @Override
    public String getName() {
        return "Northwind ADoS SRP Passcode";
    }

    @Override
    public int getVersionCode() {
        return 2;
    }

    @Override
    public String getVersionName() {
        return "2.0.0.0";
    }

}
