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

import l.d.c0;
import l.d.p_2;
import l.m.d.q_2;
import l.m.d.z;
import l.p.n_2;

/**
 * Back end built on BiometricPrompt. It needs a host and a non-null Signature, and it starts the
 * prompt fragment itself.
 */
public class BiometricAuthenticator extends Authenticator {

    public BiometricPrompt prompt;
    public boolean cancelPending;
    public boolean cancelled;
    public boolean lockedOut;
    public final n_2 host;
    public Context context;

    public BiometricAuthenticator(Context context, n_2 fragment) {
        super();
        this.host = fragment;
        this.context = context;
    }

    @Override
    public boolean hasEnrolledBiometrics() throws SecurityException {
        p_2 biometricManager = p_2.a(context);
        int bioStatus = biometricManager.a(255);

        // Only status 0 counts as enrolled and usable.
        return bioStatus == 0;
    }

    @Override
    public boolean isHardwareAvailable() throws SecurityException {

        p_2 biometricManager = p_2.a(context);
        int bioStatus = biometricManager.a(255);

        // Only statuses 1 and 12 mean no hardware. Every other status, including other non-zero
        // ones, reports hardware as present.
        return !(bioStatus == 1 || bioStatus == 12);
    }

    /**
     * A missing key or a null value gives the resource string. An empty string from the bundle is
     * kept as it is.
     */
    private String getStringOrDefault(Bundle bundle, String key, int defaultStringId) {
        String result = "";
        if (bundle != null) {
            result = bundle.getString(key, context.getString(defaultStringId));
        } else {
            result = context.getString(defaultStringId);
        }

        return result;
    }

    @Override
    public void authenticate(Signature crypto, Bundle arguments, AuthenticationCallback2 callback) throws IllegalArgumentException {

        // Checked before any state is reset, so a bad call leaves the previous attempt untouched.
        if (callback == null) {
            throw new IllegalArgumentException();
        }

        // Reset for every attempt so flags from an earlier prompt do not filter this attempt's
        // callbacks.
        cancelled = false;
        cancelPending = false;
        lockedOut = false;

        Executor executor = l.i.f.a.a(context);

        //Pick the correct constructor based on the provided fragment type
        if (host != null) {
            // A host of neither type leaves prompt unchanged. It may still be null or hold the
            // previous attempt's prompt.
            if (host instanceof Fragment) {
                prompt = new BiometricPrompt((Fragment)host, executor,
                        new BiometricCallback(callback));
            } else if (host instanceof l.m.d.d) {
                prompt = new BiometricPrompt((l.m.d.d)host, executor,
                        new BiometricCallback(callback));
            }
        } else {
            throw new IllegalArgumentException("No Fragment or FragmentActivity provided");
        }

        //First look for the crypto object if it was provided
        BiometricPrompt.c cryptoObject = null;
        if (crypto != null) {
            cryptoObject = new BiometricPrompt.c(crypto);
        }

        // Crypto is mandatory. A null Signature throws before inProgress is set.
        if (cryptoObject == null) {
            throw new IllegalStateException();
        }

        setInProgress(true);

        //Pull all the configuration attributes from the provided bundle
        boolean confirmationRequired = true;
        if (arguments != null) {
            // When a bundle is given, a missing "confirmation" key reads as false, not the default
            // of true.
            confirmationRequired = arguments.getBoolean("confirmation");
        }
        String title = getStringOrDefault(arguments, "title", R.string.biometric_title);
        String negativeButton = getStringOrDefault(arguments, "negative", R.string.biometric_negative_button);
        String description = getStringOrDefault(arguments, "description", R.string.biometric_description);
        // Empty description and subtitle are turned into null.
        if (description != null && description.isEmpty()) {
            description = null;
        }

        String subTitle = getStringOrDefault(arguments, "subtitle", R.string.biometric_subtitle);
        if (subTitle != null && subTitle.isEmpty()) {
            subTitle = null;
        }

        BiometricPrompt.d promptInfo;

        //Build the custom prompt info object
        // No authenticator types are requested
        int authenticators = 0;

        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("Title must be set and non-empty.");
        }

        if (!k.a.a.a.a.d(authenticators)) {
            throw new IllegalArgumentException("Authenticator combination is unsupported on API "
                    + Build.VERSION.SDK_INT + ": " + String.valueOf(authenticators));
        }

        // This is always false here, so the negative button text must be non-empty.
        boolean isDeviceCredentialAllowed = false;

        if (TextUtils.isEmpty(negativeButton) && !isDeviceCredentialAllowed) {
            throw new IllegalArgumentException(
                    "Negative text must be set and non-empty.");
        } else if (!TextUtils.isEmpty(negativeButton) && isDeviceCredentialAllowed) {
            throw new IllegalArgumentException("Negative text must not be set if device credential"
                    + " authentication is allowed.");
        }

        promptInfo = new BiometricPrompt.d(title, subTitle, description, negativeButton,
                confirmationRequired, false, authenticators);


        //Start the local authenticator
        BiometricPrompt localPrompt = prompt;
        // Null here when the host matched neither type on the first attempt.
        if (localPrompt == null) {
            throw new NullPointerException();
        }
        int currentAuthenticators = k.a.a.a.a.a(promptInfo, cryptoObject);
        boolean isWeakBiometricOnly = (currentAuthenticators & 0xff) == 0xff;

        if (isWeakBiometricOnly) {
            throw new IllegalArgumentException(
                    "Crypto-based authentication is not supported for Class 2 (Weak) biometrics.");
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                && k.a.a.a.a.c(currentAuthenticators)) {
            throw new IllegalArgumentException("Crypto-based authentication is not supported for"
                    + " device credential prior to API 30.");
        }

        q_2 fragmentManager = localPrompt.a;
        if (fragmentManager == null) {
            // Both early returns only log. No callback fires and inProgress stays true.
            Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was"
                    + " null.");
            return;
        }
        boolean isStateSaved = fragmentManager.j();
        if (isStateSaved) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Called after"
                    + " onSaveInstanceState().");
            return;
        }

        // Reuse the existing prompt fragment or add a new one
        l.d.e biometricFragment = (l.d.e) fragmentManager.b("androidx.biometric.BiometricFragment");
        if (biometricFragment == null) {
            biometricFragment = new l.d.e();
            z transaction = new l.m.d.a(fragmentManager);
            transaction.a(0, biometricFragment, "androidx.biometric.BiometricFragment", 1);
            transaction.b();
            fragmentManager.d(true);
            fragmentManager.g();
        }

        l.m.d.d activity = biometricFragment.getActivity();
        if (activity == null) {
            Log.e("BiometricFragment", "Not launching prompt. Client activity was null.");
            return;
        }

        // Prompt info and crypto are stored on the fragment before it is shown.
        biometricFragment.b.e = promptInfo;
        k.a.a.a.a.a(promptInfo, cryptoObject);
        biometricFragment.b.f = cryptoObject;


        if (biometricFragment.o()) {
            biometricFragment.b.j = biometricFragment.getString(c0.confirm_device_credential_password);
        } else {
            biometricFragment.b.j = null;
        }

        if (!biometricFragment.o() || p_2.a(activity).a(255) == 0) {
            if (biometricFragment.b.o) {
                // Delay showing the prompt
                biometricFragment.a_4.postDelayed(new l.d.e.c(biometricFragment), 600L);
            } else {
                biometricFragment.r();
            }
        } else {
            biometricFragment.b.m = true;
            biometricFragment.q();
        }

    }

    @Override
    public void cancel() {
        if (prompt != null) {
            // Marks the resulting error 5 as requested by the client, so it is forwarded instead
            // of dropped.
            cancelled = true;
            prompt.a();
        }
    }

    /**
     * Forwards prompt results to AuthenticationCallback2. After every forwarded error it calls
     * prompt.a().
     */
    public class BiometricCallback extends BiometricPrompt.a {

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
                // Both cases end up as the single code 10.
                errorCode = 10;
            } else if (errorCode == 5 && getCancelPending(BiometricAuthenticator.this)) {
                // Cleared so that only one error 5 is converted.
                setCancelPending(BiometricAuthenticator.this, false);
                errorCode = 10;
            }

            callback.onAuthenticationError(errorCode, errString);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29, errors 7 and 9 set lockedOut and add one failure after the error.
                // Later failures are then hidden until the next authenticate call.
                if (errorCode == 7 || errorCode == 9) {
                    setLockedOut(BiometricAuthenticator.this, true);
                    callback.onAuthenticationFailed();
                }
            }

            getPrompt(BiometricAuthenticator.this).a();
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            // Failures after a lockout are not passed on.
            if (!getLockedOut(BiometricAuthenticator.this)) {
                callback.onAuthenticationFailed();
            }
        }

        @Override
        public void onAuthenticationSucceeded(BiometricPrompt.b result) {
            super.onAuthenticationSucceeded(result);

            setInProgress(false);
            callback.onAuthenticationSucceeded();
        }
    };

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
