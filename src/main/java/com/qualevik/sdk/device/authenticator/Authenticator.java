/*
 * Abstract base for the biometric back ends: subclasses implement authenticate, cancel and the two
 * capability checks, while the shared inProgress flag records whether a prompt is running.
 */
package com.qualevik.sdk.device.authenticator;

import android.os.Bundle;

import java.security.Signature;

public abstract class Authenticator {

    public boolean inProgress = false;

    public abstract void authenticate(Signature crypto, Bundle arguments, AuthenticationCallback2 callback);

    public abstract void cancel();

    public abstract boolean isHardwareAvailable();

    public abstract boolean hasEnrolledBiometrics();

    public void setInProgress(boolean state) {
        this.inProgress = state;
    }

    public boolean getInProgress() {
        return this.inProgress;
    }
}
