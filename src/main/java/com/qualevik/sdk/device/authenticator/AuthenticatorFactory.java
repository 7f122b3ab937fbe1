package com.qualevik.sdk.device.authenticator;

import android.content.Context;

import com.qualevik.sdk.device.util.DeviceInfo;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

public class AuthenticatorFactory {

    /**
     * Returns an appropriate {@link Authenticator} instance based on the device capabilities.
     *
     * Use this signature when preparing to use biometrics from inside a {@link Activity}.
     *
     * @param activity   The reference to an android {@link Activity}
     */
    public static Authenticator create(FragmentActivity activity) {
        // The activity is passed both as the context and as the host.
        return create(activity, activity);
    }


    /**
     * Returns an appropriate {@link Authenticator} instance based on the device capabilities.
     *
     * Use this signature when preparing to use biometrics from inside a {@link Fragment}.
     *
     * @param context    The reference to an android application {@link Context}
     * @param fragment   The provided fragment if authentication is being requested from within a {@link Fragment}.
     */
    public static Authenticator create(Context context, LifecycleOwner fragment) {
        Authenticator authenticator = null;

        try {
            if (context != null) {

                // Only API values 2 and 1 create an authenticator. Any other value returns null.
                switch (DeviceInfo.getAPI()) {
                    case 2:
                        authenticator = new BiometricAuthenticator(context, fragment);
                        break;
                    case 1:
                        authenticator = new FingerprintAuthenticator(context);
                        break;
                }

                if (authenticator != null) {
                    //Use the Samsung Pass authenticator if it is available and the default authenticators are not
                    if (!authenticator.isHardwareAvailable()) {
                        Class.forName("com.samsung.android.sdk.pass.SpassFingerprint");
                        authenticator = new SamsungAuthenticator(context);
                    }

                    // If the replacement also reports no hardware, it still falls through and is
                    // returned rather than null.
                    if (authenticator.isHardwareAvailable()) {
                        return authenticator;
                    }
                }

            }

        }
        catch (Exception ex) {
            DeviceInfo.log(ex.getMessage());
        }

        // This is null only when context is null, the API value matched no case, or the first
        // constructor threw.
        return authenticator;
    }
}
