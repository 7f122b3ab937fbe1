/*
 * Wraps the AndroidX BiometricPrompt behind the Authenticator contract. authenticate builds a
 * prompt bound to the host Fragment or FragmentActivity, reads texts and the confirmation flag
 * from the arguments Bundle, and requires a Signature to wrap as the crypto object. Results arrive
 * on the main executor in BiometricCallback, which clears inProgress, filters and remaps error
 * codes using the cancelled, cancelPending and lockedOut flags, and forwards them to the caller's
 * AuthenticationCallback2. cancel sets cancelled first, so the cancellation error it triggers is
 * reported rather than dropped.
 */
package com.qualevik.sdk.device.authenticator;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;

import com.qualevik.sdk.device.R;

import java.security.Signature;
import java.util.concurrent.Executor;

import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

public class BiometricAuthenticator extends Authenticator {

    public BiometricPrompt prompt;
    public boolean cancelPending;
    public boolean cancelled;
    public boolean lockedOut;
    /**
     * Stored as a LifecycleOwner, but authenticate only builds a prompt when it is a Fragment or
     * FragmentActivity, and throws when it is null.
     */
    public final LifecycleOwner host;
    public Context context;

    public BiometricAuthenticator(Context context, LifecycleOwner fragment) {
        super();
        this.host = fragment;
        this.context = context;
    }

    @Override
    public boolean hasEnrolledBiometrics() throws SecurityException {
        BiometricManager biometricManager = BiometricManager.from(context);
        int bioStatus = biometricManager.canAuthenticate(255);

        // Only status 0 from canAuthenticate counts as enrolled; every other status returns false.
        return bioStatus == 0;
    }

    @Override
    public boolean isHardwareAvailable() throws SecurityException {

        BiometricManager biometricManager = BiometricManager.from(context);
        int bioStatus = biometricManager.canAuthenticate(255);

        // Returns false only for statuses 1 and 12, so any other status, including non-zero ones
        // that hasEnrolledBiometrics rejects, still counts as available.
        return !(bioStatus == 1 || bioStatus == 12);
    }

    private String getStringOrDefault(Bundle bundle, String key, int defaultStringId) {
        String result = "";
        if (bundle != null) {
            // Bundle.getString falls back to the resource only when the key is absent or maps to
            // null; a present empty string is returned as is, which the callers below handle.
            result = bundle.getString(key, context.getString(defaultStringId));
        } else {
            result = context.getString(defaultStringId);
        }

        return result;
    }

    @Override
    public void authenticate(Signature crypto, Bundle arguments, AuthenticationCallback2 callback) throws IllegalArgumentException {

        if (callback == null) {
            throw new IllegalArgumentException();
        }

        // Flags are reset per attempt so a previous cancel or lockout cannot affect this prompt's
        // callbacks.
        cancelled = false;
        cancelPending = false;
        lockedOut = false;

        Executor executor = ContextCompat.getMainExecutor(context);

        //Pick the correct constructor based on the provided fragment type
        if (host != null) {
            if (host instanceof Fragment) {
                prompt = new BiometricPrompt((Fragment)host, executor,
                        new BiometricCallback(callback));
            } else if (host instanceof FragmentActivity) {
                prompt = new BiometricPrompt((FragmentActivity)host, executor,
                        new BiometricCallback(callback));
            }
        } else {
            throw new IllegalArgumentException("No Fragment or FragmentActivity provided");
        }

        //First look for the crypto object if it was provided
        BiometricPrompt.CryptoObject cryptoObject = null;
        // A null Signature leaves cryptoObject null, and the next check throws
        // IllegalStateException before inProgress is set.
        if (crypto != null) {
            cryptoObject = new BiometricPrompt.CryptoObject(crypto);
        }

        if (cryptoObject == null) {
            throw new IllegalStateException();
        }

        setInProgress(true);

        //Pull all the configuration attributes from the provided bundle
        boolean confirmationRequired = true;
        if (arguments != null) {
            // With a Bundle present, a missing confirmation key reads as false; the default of
            // true applies only when arguments is null.
            confirmationRequired = arguments.getBoolean("confirmation");
        }
        String title = getStringOrDefault(arguments, "title", R.string.biometric_title);
        String negativeButton = getStringOrDefault(arguments, "negative", R.string.biometric_negative_button);
        String description = getStringOrDefault(arguments, "description", R.string.biometric_description);
        // An empty description or subtitle is passed on as null; for example a Bundle holding
        // subtitle as an empty string yields a prompt with no subtitle.
        if (description != null && description.isEmpty()) {
            description = null;
        }

        String subTitle = getStringOrDefault(arguments, "subtitle", R.string.biometric_subtitle);
        if (subTitle != null && subTitle.isEmpty()) {
            subTitle = null;
        }

        // Unlike description and subtitle, the title and negative button text must end up
        // non-empty, whether they came from the Bundle or the defaults.
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("Title must be set and non-empty.");
        }

        if (TextUtils.isEmpty(negativeButton)) {
            throw new IllegalArgumentException(
                    "Negative text must be set and non-empty.");
        }

        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subTitle)
                .setDescription(description)
                .setNegativeButtonText(negativeButton)
                .setConfirmationRequired(confirmationRequired)
                .build();

        BiometricPrompt localPrompt = prompt;
        // prompt is still null here when host was neither a Fragment nor a FragmentActivity and no
        // earlier call created one.
        if (localPrompt == null) {
            throw new NullPointerException();
        }
        localPrompt.authenticate(promptInfo, cryptoObject);
    }

    @Override
    public void cancel() {
        if (prompt != null) {
            // cancelled must be set before cancelAuthentication, because the resulting code 5
            // error is only forwarded while this flag is true.
            cancelled = true;
            prompt.cancelAuthentication();
        }
    }

    public class BiometricCallback extends BiometricPrompt.AuthenticationCallback {

        final public AuthenticationCallback2 callback;

        public BiometricCallback(AuthenticationCallback2 callback) {
            super();

            this.callback = callback;
        }


        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            super.onAuthenticationError(errorCode, errString);

            setInProgress(false);

            //Cancellations that were not requested by the client are not reported
            if (errorCode == 5 && !getCancelled(BiometricAuthenticator.this)) {
                return;
            }

            //The negative button and a pending cancellation are reported as a user cancellation
            if (errorCode == 13) {
                // Example: the user taps the negative button, code 13 arrives, and the caller
                // receives code 10.
                errorCode = 10;
            } else if (errorCode == 5 && getCancelPending(BiometricAuthenticator.this)) {
                // The pending flag is consumed so it remaps only one cancellation.
                setCancelPending(BiometricAuthenticator.this, false);
                errorCode = 10;
            }

            callback.onAuthenticationError(errorCode, errString);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android Q and later, codes 7 and 9 set lockedOut and also fire one
                // onAuthenticationFailed after the error; lockedOut then suppresses further
                // failure callbacks from the prompt.
                if (errorCode == 7 || errorCode == 9) {
                    setLockedOut(BiometricAuthenticator.this, true);
                    callback.onAuthenticationFailed();
                }
            }

            // Each error that reaches the caller is followed by cancelling the prompt.
            getPrompt(BiometricAuthenticator.this).cancelAuthentication();
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            if (!getLockedOut(BiometricAuthenticator.this)) {
                callback.onAuthenticationFailed();
            }
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);

            setInProgress(false);
            callback.onAuthenticationSucceeded();
        }
    };

    /**
     * Static accessors used by BiometricCallback to read and write the outer instance's fields.
     */
    public static BiometricPrompt getPrompt(BiometricAuthenticator thiz) {
        return thiz.prompt;
    }

    public static boolean getCancelled(BiometricAuthenticator thiz) {
        return thiz.cancelled;
    }

    public static boolean getLockedOut(BiometricAuthenticator thiz) {
        return thiz.lockedOut;
    }

    public static boolean setLockedOut(BiometricAuthenticator thiz, boolean lockedOut) {
        thiz.lockedOut = lockedOut;
        return lockedOut;
    }

    public static boolean setCancelPending(BiometricAuthenticator thiz, boolean cancelPending) {
        thiz.cancelPending = cancelPending;
        return cancelPending;
    }

    public static boolean getCancelPending(BiometricAuthenticator thiz) {
        return thiz.cancelPending;
    }
}
