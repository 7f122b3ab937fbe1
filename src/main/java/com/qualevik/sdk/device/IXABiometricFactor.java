package com.qualevik.sdk.device;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.qualevik.sdk.device.authenticator.Authenticator;
import com.qualevik.sdk.device.authenticator.AuthenticatorFactory;
import com.qualevik.sdk.device.authenticator.AuthenticationCallback2;
import com.qualevik.sdk.device.authenticator.SamsungAuthenticator;

import java.security.Signature;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

/**
 * A biometric factor class that can be used to perform user verification (user authentication) on an Android device.
 */

public class IXABiometricFactor extends IXAFactor {

    public Authenticator authenticator;
    public Bundle promptOptions = new Bundle();
    public int attemptCount = 0;

    public IXABiometricFactor(FragmentActivity activity, String keyName, int options, Bundle bundle)
            throws Exception {
        this(activity, activity, keyName, options, bundle);

        authenticator = AuthenticatorFactory.create(activity);
        if (authenticator == null) {
            throw new UnsupportedOperationException("No biometrics support");
        }
    }

    public IXABiometricFactor(Fragment fragment, String keyName, int options, Bundle bundle)
            throws Exception {
        this(fragment.getContext(), fragment, keyName, options, bundle);
    }

    /**
     * The option mask is settled here, before the superclass constructor runs, because that
     * constructor creates the key pair. For example, options 0 on a device that is not flagged
     * becomes 4 (1 << 2), so the new key requires user authentication.
     */
    public IXABiometricFactor(Context context, LifecycleOwner owner, String keyName, int options, Bundle bundle)
            throws Exception {
        // Keys require user authentication unless the device is known to be bad
        super(context, keyName, !isKnownBadDevice(context) ? options | OPTION_USER_AUTHENTICATION_REQUIRED : options,
                bundle);

        authenticator = AuthenticatorFactory.create(context, owner);
        if (authenticator == null) {
            throw new UnsupportedOperationException("No biometrics support");
        }
    }

    /**
     * Checks if the current device has biometrics enrolled
     * @param context
     * @return Returns true if biometrics are enrolled, else returns false
     */
    public static boolean isEnrolled(Context context) {
        // The null second argument makes this a device probe only. A null authenticator means no
        // support, and the method returns false.
        Authenticator auth = AuthenticatorFactory.create(context, null);

        if (auth == null) {
            return false;
        }

        return auth.hasEnrolledBiometrics();
    }

    /**
     * Checks if the current device supports biometrics
     * @param context
     * @return Returns true if biometrics are supported, else returns false
     */
    public static boolean isSupported(Context context) {
        Authenticator auth = AuthenticatorFactory.create(context, null);

        if (auth == null) {
            return false;
        }

        return auth.isHardwareAvailable();
    }

    /**
     * Checks if the current device is known to be bad
     * @param context
     * @return Returns true if the device is know to be bad, else returns false
     */
    public static boolean isKnownBadDevice(Context context) {
        // Asus on Android 8.0 (API 26 exactly) is flagged without creating an authenticator. Any
        // other device is flagged only when the factory returns a SamsungAuthenticator, and a null
        // authenticator counts as not flagged.
        boolean badDevice = false;

        boolean isAsus = Build.MANUFACTURER.toLowerCase().contains("asus");
        boolean isOreo = (Build.VERSION.SDK_INT == Build.VERSION_CODES.O);

        if (isAsus && isOreo) {
            // Asus devices on Android 8.0
            badDevice = true;
        } else {
            // make sure that the device does not use the Samsung APIs
            Authenticator auth = AuthenticatorFactory.create(context, null);
            badDevice = (auth != null && auth instanceof SamsungAuthenticator);
        }

        return badDevice;
    }

    /**
     * Sets an optional message to provide context around the biometric authentication.
     * @param description A descriptive message on why biometric authentication is required
     */
    public void setDescription(String description) {
        // A null value leaves any earlier value for this key in promptOptions unchanged.
        if (description != null) {
            promptOptions.putString("description", description);
        }
    }

    /**
     * Sets an optional title if you want it to differ from the default messages displayed to the user.
     * @param title The new title
     */
    public void setTitle(String title) {
        if (title != null) {
            promptOptions.putString("title", title);
        }
    }

    /**
     * Sets an optional sub title if you want it to differ from the default messages displayed to the user.
     * @param subtitle The new subtitle
     */
    public void setSubTitle(String subtitle) {
        if (subtitle != null) {
            promptOptions.putString("subtitle", subtitle);
        }
    }

    /**
     * Sets an optional negative button text.
     * @param negative The negative button label
     */
    public void setNegativeButtonText(String negative) {
        if (negative != null) {
            promptOptions.putString("negative", negative);
        }
    }

    /**
     * Sets whether confirmation is required after the user has successfully authenticated with biometrics.
     * @param confirmationRequired Whether user confirmation is required
     */
    public void setConfirmationRequired(Boolean confirmationRequired) {
        // The argument must not be null, because it is unboxed into the bundle's primitive
        // boolean.
        promptOptions.putBoolean("confirm", confirmationRequired);
    }

    /**
     * Starts the authentication process
     *
     * @param handler a handler instance to be registered to receive authentication events
     */
    @Override
    public synchronized void authenticate(final IXAAuthenticationHandler handler) throws Exception {

        // The count restarts on every authenticate call, so onAuthenticationAttempt reports 1, 2,
        // 3 for the current prompt only.
        attemptCount = 0;
        // If no key exists under the key name, the handler gets 1005 and no prompt is shown.
        if (!hasKeys()) {
            handler.onAuthenticationFailed(1005, getString(R.string.error_no_keys));
            return;
        }

        // The Signature is fetched before the prompt starts and captured by the callback, so the
        // object handed to the authenticator is the same one used for signing after success.
        final Signature signature = keystore.getSignature(getKeyName());
        AuthenticationCallback2 callback = new AuthenticationCallback2() {
            @Override
            public void onSuccess() {
                // A successful prompt only unlocks signing. The challenge and key checks, and the
                // final complete or failed callback, all come from signAndNotify.
                signAndNotify(signature, handler);
            }

            @Override
            public void onError(int errorCode, final CharSequence errString) {
                if (errString != null) {
                    Log.i(Class.class.getName(), errString.toString());
                }

                handler.onAuthenticationFailed(errorCode, errString);
            }

            @Override
            public void onAttempt() {
                attemptCount++;
                handler.onAuthenticationAttempt(attemptCount);
            }
        };

        authenticator.authenticate(signature, promptOptions, callback);
    }

    /**
     * Checks if the authentication is in progress
     *
     * @return boolean indicating status
     */
    public boolean isAuthenticating() {
        return (authenticator != null && authenticator.getInProgress());
    }

    /**
     * Cancels the authentication
     */
    public synchronized void cancel() {
        // This method shares the instance lock with authenticate, so a cancel cannot interleave
        // with a prompt being set up.
        if (authenticator != null) {
            authenticator.cancel();
        }
    }

    public boolean isEnrolled() {
        return (authenticator != null && authenticator.hasEnrolledBiometrics());
    }

    @Override
    public boolean isSupported() {
        return (authenticator != null && authenticator.isHardwareAvailable());
    }
}
