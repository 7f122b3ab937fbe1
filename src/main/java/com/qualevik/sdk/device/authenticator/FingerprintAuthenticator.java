/*
 * Implements the Authenticator contract with the platform FingerprintManager, and adds a static
 * probe that starts and then cancels a silent authentication. authenticate creates a fresh
 * CancellationSignal and resets the per-attempt flags before handing a FingerprintCallback to the
 * manager; cancel marks the request and fires that signal. FingerprintCallback reads the outer
 * flags through static accessors: authSucceeded silences errors that arrive after a success,
 * cancelRequested decides whether a cancellation error is reported, and lockedOut turns a
 * cancellation into a user cancellation.
 */
package com.qualevik.sdk.device.authenticator;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import java.security.Signature;

public class FingerprintAuthenticator extends Authenticator {

    public boolean lockedOut;
    public boolean cancelRequested;
    public CancellationSignal cancellationSignal = null;
    public boolean authSucceeded = false;
    /**
     * Null when the system provides no fingerprint service; both capability checks then return
     * false.
     */
    public FingerprintManager fingerprintManager;

    @TargetApi(Build.VERSION_CODES.M)
    public FingerprintAuthenticator(Context context) {
        super();

        this.fingerprintManager = (FingerprintManager)context.getSystemService(Context.FINGERPRINT_SERVICE);
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean hasEnrolledBiometrics() throws SecurityException {
        boolean result = false;

        if (fingerprintManager != null) {
            result = fingerprintManager.hasEnrolledFingerprints();
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean isHardwareAvailable() throws SecurityException {
        return (fingerprintManager != null && fingerprintManager.isHardwareDetected());
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void authenticate(Signature crypto, Bundle arguments, AuthenticationCallback2 callback) throws IllegalArgumentException {

        // A CancellationSignal cannot be reset once cancelled, so each attempt gets its own.
        cancellationSignal = new CancellationSignal();
        authSucceeded = false;
        cancelRequested = false;
        lockedOut = false;

        FingerprintManager.CryptoObject cryptoObject = null;
        // A null Signature is accepted here, and the manager then authenticates without a crypto
        // object.
        if (crypto != null) {
            cryptoObject = new FingerprintManager.CryptoObject(crypto);
        }

        setInProgress(true);

        try {
            this.fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, new FingerprintCallback(callback), null);
        }
        catch (Exception ex) {
            // Anything the manager throws is reported as error code 2 with the exception's
            // localized message; with a null callback it is dropped.
            if (callback != null) {
                callback.onAuthenticationError(2, ex.getLocalizedMessage());
            }
        }
    }

    @Override
    public void cancel() {
        // cancelRequested is set even when no attempt is active, and the signal is cleared after
        // firing, so a second cancel only sets the flag again.
        cancelRequested = true;
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public class FingerprintCallback extends FingerprintManager.AuthenticationCallback {

        public AuthenticationCallback2 callback;

        public FingerprintCallback(AuthenticationCallback2 callback) {
            super();
            this.callback = callback;
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {

            //Ignore any errors that were received after a successful auth attempt
            if (getAuthSucceeded(FingerprintAuthenticator.this)) {
                return;
            }

            // inProgress is cleared for every error that arrives before a success, including
            // cancellations that are then dropped.
            setInProgress(false);

            //Cancellations that were not requested by the client are not reported
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                // A cancellation the client did not request through cancel is swallowed without
                // reaching the callback.
                if (!getCancelRequested(FingerprintAuthenticator.this)) {
                    return;
                }
            }

            //A cancellation while locked out is reported as a user cancellation
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                // Example: with lockedOut and cancelRequested both true,
                // FINGERPRINT_ERROR_CANCELED arrives, lockedOut is cleared, and the caller
                // receives FINGERPRINT_ERROR_USER_CANCELED.
                if (getLockedOut(FingerprintAuthenticator.this)) {
                    setLockedOut(FingerprintAuthenticator.this, false);
                    errorCode = FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED;
                }
            }

            if (callback != null) {
                callback.onAuthenticationError(errorCode, errString);
            }
        }

        @Override
        public void onAuthenticationFailed() {
            if (callback != null) {
                callback.onAuthenticationFailed();
            }

        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult crypto) {

            // authSucceeded is set before the callback runs, so errors the manager sends
            // afterwards are ignored until the next authenticate resets it.
            setAuthSucceeded(FingerprintAuthenticator.this, true);
            setInProgress(false);

            if (this.callback != null) {
                this.callback.onAuthenticationSucceeded();
            }
        }
    };


    /**
     * Starts an authentication whose callback ignores every event, blocks until the manager's
     * authenticate call has returned on a worker thread, then after 500 ms cancels it. The caller
     * blocks for that whole time, and interruption during the waits surfaces as
     * InterruptedException. It returns at once when there is no fingerprint service.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void probeFingerprint(Context context, Signature crypto) throws Exception {

        FingerprintManager fingerprintManager =
                (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager == null) {
            return;
        }

        final FingerprintManager.CryptoObject cryptoObject =
                crypto != null ? new FingerprintManager.CryptoObject(crypto) : null;

        final CancellationSignal cancellationSignal = new CancellationSignal();

        final Object lock = new Object();
        // One-element array so the lambda can set a flag that the calling thread reads; both sides
        // access it under lock.
        final boolean[] authenticateReturned = new boolean[1];

        //Needs to be in a different thread to avoid blocking the UI
        Thread thread = new Thread(() -> {

            // The worker thread needs a Looper because new Handler() without one throws.
            Looper.prepare();

            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0,
                    new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult crypto) {

                        }

                        @Override
                        public void onAuthenticationFailed() {

                        }
                    }, new Handler());

            synchronized (lock) {
                authenticateReturned[0] = true;
                lock.notifyAll();
            }
        });

        thread.start();

        synchronized (lock) {
            // The flag is rechecked in a loop, so the caller never waits when the worker already
            // finished, and a spurious wakeup does not end the wait early.
            while (!authenticateReturned[0]) {
                lock.wait();
            }
        }

        //Wait then cancel
        Thread.sleep(500);

        cancellationSignal.cancel();
    }

    /**
     * Static accessors that let FingerprintCallback reach the outer instance's fields.
     */
    public static boolean getLockedOut(FingerprintAuthenticator thiz) {
        return thiz.lockedOut;
    }

    public static boolean setLockedOut(FingerprintAuthenticator thiz, boolean lockedOut) {
        thiz.lockedOut = lockedOut;
        return lockedOut;
    }

    public static boolean getAuthSucceeded(FingerprintAuthenticator thiz) {
        return thiz.authSucceeded;
    }


    public static boolean setAuthSucceeded(FingerprintAuthenticator thiz, boolean authSucceeded) {
        thiz.authSucceeded = authSucceeded;
        return authSucceeded;
    }

    public static boolean getCancelRequested(FingerprintAuthenticator thiz) {
        return thiz.cancelRequested;
    }
}
