/*
 * Describes a software-protected passcode authenticator to the SDK framework. It supplies the
 * registration and authentication fragment classes, the capture controller class, one encrypted
 * file name, and fixed identity and version values. Initialization runs the inherited
 * three-argument initialize and reports the outcome only through the callback, so no exception
 * leaves this method.
 */
package com.qualevik.sdk.ados.authenticator.authenticator;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.DynamicAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.AbstractAdosAuthenticator;
import com.qualevik.sdk.authenticator.capture.AuthenticatePasscodeFragment;
import com.qualevik.sdk.authenticator.capture.RegisterPasscodeFragment;
import com.qualevik.sdk.authenticator.controller.capture.PasscodeCaptureController;

public class PasscodeAdosAuthenticator extends AbstractAdosAuthenticator {

    @Override
    public Class<?> getDefaultAuthenticationFragment() {
        return AuthenticatePasscodeFragment.class;
    }

    @Override
    public Class<?> getDefaultController() {
        return PasscodeCaptureController.class;
    }

    @Override
    public Class<?> getDefaultRegistrationFragment() {
        return RegisterPasscodeFragment.class;
    }

    @Override
    public String[] getEncryptedFilenames() {
        // A fresh single-element array is returned on each call, so a caller that changes it does
        // not affect later calls.
        return new String[]{"weak.codes"};
    }

    @Override
    public Authenticator.Factor getFactor() {
        return Authenticator.Factor.PASSCODE;
    }

    @Override
    public Authenticator.Protection getProtection() {
        // Software protection goes with the passcode factor above.
        return Authenticator.Protection.SOFTWARE;
    }

    @Override
    public void initialize(final Context context, final Bundle settings, CaptureFragmentFactory factory, final DynamicAuthenticator.InitializeCallback callback) {
        // Any Throwable, including Errors, is caught and passed to the failure callback rather
        // than propagated to the caller.
        try {
            initialize(context, factory, settings);
            // Success is reported only when initialize returned without throwing.
            callback.onAuthenticatorInitSuccess();
        } catch (Throwable t) {
            callback.onAuthenticatorInitFailure(t);
        }
    }

    @Override
    public String getDescription() {
        return "Northwind ADoS Passcode Authenticator";
    }

    @Override
    public String getID() {
        return "7f9e554e-1898-4d60-804e-e4980c7c6794";
    }

    @Override
    public String getName() {
        return "Northwind ADoS Passcode";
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
    public boolean isSupported() {
        return true;
    }
}
