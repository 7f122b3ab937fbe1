/*
 * Base for ADoS authenticators, which take their mode, lock and retry state from the options
 * Bundle supplied by the caller rather than from local enrolment storage. getAuthenticationState
 * calls getAdosMode first, then checks the lock, then the remaining retries, and only then maps
 * the mode to a state. The local lock, enrolment, unlock and reenroll queries throw
 * UnsupportedOperationException, and the storage and pre-check hooks do nothing. User failures are
 * forwarded to the shared AuthenticationBroker.
 */
package com.qualevik.sdk.authenticator.authenticator;

import android.os.Bundle;

import com.qualevik.sdk.authenticator.AdosAuthenticator;
import com.qualevik.sdk.authenticator.exception.AdosModeNotProvidedException;
import com.qualevik.sdk.authenticator.exception.FragmentInitializationException;
import com.qualevik.sdk.authenticator.messaging.AuthenticationBroker;

public abstract class AbstractAdosAuthenticator extends AbstractAuthenticator implements AdosAuthenticator {

    /**
     * Needs either "ados.mode" or "ados.mode.hint", plus a byte array under "dek". When both
     * strings are present the hint wins, so mode "enrol" with hint "verify" returns "verify".
     */
    public String getAdosMode(Bundle options) throws Exception {

        String adosMode = options.getString("ados.mode", null);
        String captureModeHint = options.getString("ados.mode.hint", null);
        if (adosMode == null && captureModeHint == null) {
            throw new AdosModeNotProvidedException("Neither of ADoS mode extension nor capture mode hint was provided");
        }

        if (options.getByteArray("dek") == null) {
            throw new Exception("ADoS DEK not provided");
        }

        return (captureModeHint != null) ? captureModeHint : adosMode;
    }

    @Override
    public AuthenticationState getAuthenticationState(Bundle options, boolean lockPolicyEnabled) throws Exception {
        // A lock takes priority over the mode
        String mode = null;
        // The mode and DEK are checked before the lock is read, so a locked request that lacks
        // them still fails. Any such failure surfaces as FragmentInitializationException with code
        // 2008.
        try {
            mode = getAdosMode(options);
        } catch (Exception e) {
            throw new FragmentInitializationException(2008, e.getLocalizedMessage());
        }
        String lock = options.getString("ados.lock", null);
        if (lock != null) {
            switch(lock) {
                case "TEMPORARY":
                    return AuthenticationState.TEMP_LOCKED;
                case "PERMANENT":
                    return AuthenticationState.PERM_LOCKED;
                default:
                    throw new Exception("Unrecognized ADoS lock: "+ lock);
            }
        }

        // "retriesRemaining" must be present and numeric, otherwise parsing throws. A value of "0"
        // gives PERM_LOCKED even when the mode is valid, while "3" with mode "verify" reaches the
        // switch below and gives DO_VERIFY.
        int retriesRemaining = Integer.valueOf(options.getString("retriesRemaining", null));
        if (retriesRemaining == 0) {
            return AuthenticationState.PERM_LOCKED;
        }

        // Mode strings are matched case-sensitively, so "Verify" ends in the unrecognized-mode
        // exception.
        switch(mode) {
            case "enrol":
                return AuthenticationState.DO_ENROL;
            case "verify":
                return AuthenticationState.DO_VERIFY;
            case "verifyAndReenrol":
                return AuthenticationState.DO_VERIFY_AND_REENROL;
            default:
                throw new Exception("Unrecognized ADoS mode: "+ mode);
        }
    }

    @Override
    public boolean isEnrolled() throws Exception {
        throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
    }

    @Override
    public void processCommonExtensions(Bundle extensions) throws Exception {
        // Add any ADoS-specific extension here:

        processSignTimeoutExtension(extensions);
    }

    @Override
    public Type getType() {
        return Type.ADOS;
    }

    @Override
    public int getTemporaryLockWaitTime(Bundle options) throws Exception {
        // Reads the wait from "ados.lock.wait". A missing value and a non-integer such as "abc"
        // both raise a plain Exception, while "30" returns 30.
        String lockWaitTimeStr = options.getString("ados.lock.wait", null);
        if (lockWaitTimeStr == null) {
            throw new Exception("ADoS temporary lock wait time not provided");
        }
        try {
            return Integer.parseInt(lockWaitTimeStr);
        } catch(Exception e) {
            throw new Exception("Invalid ADoS temporary lock wait time: "+ lockWaitTimeStr);
        }
    }

    @Override
    public Lock getLockState() {
        throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
    }

    @Override
    public boolean isLocked() {
        throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
    }

    @Override
    public long isLockedUntil() {
        throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
    }

    @Override
    public boolean unlock(String username) throws Exception {
        throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
    }

    @Override
    public boolean reenroll(String username) throws Exception {
        throw new UnsupportedOperationException("ADoS authenticators do not support this operation.");
    }

    @Override
    public void updateEnrolmentStorage(Bundle options) throws Exception {
        // No enrolment storage to update.
    }

    @Override
    public void performPreAuthChecks(Bundle options) throws Exception {
        // No pre-authentication checks.
    }

    /**
     * ADoS failures are reported through the AuthenticationBroker singleton using this
     * authenticator's context. The username overload below does the same with the user attached.
     */
    @Override
    public void onUserAuthenticationFailed(Bundle extensions) throws Exception {
        AuthenticationBroker.getInstance().onServerAuthenticationFailed(getContext(), extensions);
    }

    @Override
    public void onUserAuthenticationFailed(String username, Bundle extensions) throws Exception {
        AuthenticationBroker.getInstance().onServerAuthenticationFailed(getContext(), username, extensions);
    }
}
