/*
 * Singleton entry point that sets up the SDK. initialize records the context and parameters,
 * copies three boolean extensions into GlobalSettings and keeps the fragment factory. It then
 * posts a trusted-time refresh to the main thread and initializes CryptoSdk; only if that succeeds
 * does it initialize AuthenticatorRegistry. The volatile initializing flag blocks overlapping
 * initialize calls. It is cleared on the crypto failure path, on registry success or failure, and
 * when a throw is caught. The outcome reaches the caller only through InitializeCallback.
 */
package com.qualevik.sdk.authenticator;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.qualevik.sdk.authenticator.authenticator.GlobalSettings;
import com.qualevik.sdk.authenticator.time.NtpTrustedTime;
import com.qualevik.sdk.authenticator.util.AuthenticatorRegistry;
import com.qualevik.sdk.crypto.CryptoSdk;

/**
 * AuthenticatorSdk (singleton) provides support for performing biometric registration and authentication.  An initialize method must be called on this class before the start of any biometric operations.
 */
public class AuthenticatorSdk {

    /**
     * The values of these three keys are read from the bundle as strings and passed through
     * Boolean.parseBoolean. "TRUE" and "true" enable a setting, while "1" or "yes" disable it.
     */
    public static final String EXT_SCREEN_CAPTURE_ENABLED = "com.qualevik.sdk.screencapture.enabled";

    public static final String EXT_OVERLAY_DETECTION_ENABLED = "com.qualevik.sdk.overlaydetection.enabled";

    public static final String EXT_FORCE_FINGERPRINT_API_USAGE = "com.qualevik.sdk.forceFingerprintAPIUsage";

    public interface InitializeCallback {
        void onAuthenticatorSdkInitSuccess();
        void onAuthenticatorSdkInitFailure(Throwable cause);
    }

    public CaptureFragmentFactory captureFragmentFactory;
    /**
     * Set at the start of initialize and cleared just before a completion callback is invoked.
     */
    public volatile boolean initializing = false;
    public Bundle parameters;
    public Context context;

    public static AuthenticatorSdk instance = new AuthenticatorSdk();

    public static AuthenticatorSdk getInstance() {
        return instance;
    }

    /**
     * Initialize the SDK prior to using it.
     *
     * @param context the android context/Activity.
     * @param params initialization parameters
     * @param callback initialization callback
     */
    public void initialize(final Context context, final Bundle params, final InitializeCallback callback) {
        // Passes a null capture fragment factory, so getCaptureFragmentFactory returns null after
        // this overload.
        initialize(context, params, null, callback);
    }

    /**
     * Initialises the AuthenticatorSdk
     * @param context the android context/Activity.
     * @param params initialization parameters
     * @param captureFragmentFactory a delegate to provide customisable Capture Fragments
     * @param callback - initialisation callback
     */
    public void initialize(final Context context, final Bundle params, CaptureFragmentFactory captureFragmentFactory, final InitializeCallback callback) {

        if (!initializing) {
            initializing = true;
        }
        else {
            // A call made while another initialization is running returns here without invoking
            // its own callback, and its arguments are ignored.
            return;
        }

        // These are stored before any asynchronous step, so getParameters and getContext reflect
        // this call even if initialization later fails.
        this.parameters = params;
        this.context = context;

        // Each apply method does nothing when params is null, leaving GlobalSettings with whatever
        // values it already held.
        applyScreenCapture(params);
        applyOverlayDetection(params);
        applyForceFingerprintApiUsage(params);
        setCaptureFragmentFactory(captureFragmentFactory);


        // Posted to the main looper, so the refresh runs after initialize returns when called on
        // the main thread. Its result does not affect the crypto chain or the callback.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                NtpTrustedTime.getInstance(context, params).forceRefresh(null);
            }
        });

        initializeCrypto(context, params, callback);
    }

    private void applyScreenCapture(Bundle params) {
        if (params != null) {
            String screenCaptureEnabled = params.getString(EXT_SCREEN_CAPTURE_ENABLED, "false");
            GlobalSettings.getInstance().setScreenCaptureEnabled(Boolean.parseBoolean(screenCaptureEnabled));
        }
    }

    private void applyOverlayDetection(Bundle params) {
        if (params != null) {
            // Unlike the other two flags, this one defaults to "true", so an absent key leaves
            // overlay detection enabled.
            String overlayDetectionEnabled = params.getString(EXT_OVERLAY_DETECTION_ENABLED, "true");
            GlobalSettings.getInstance().setOverlayDetectionEnabled(Boolean.parseBoolean(overlayDetectionEnabled));
        }
    }

    private void applyForceFingerprintApiUsage(Bundle params) {
        if (params != null) {
            String extValue = params.getString(EXT_FORCE_FINGERPRINT_API_USAGE, "false");
            GlobalSettings.getInstance().setForceFingerprintAPIUsage(Boolean.parseBoolean(extValue));
        }
    }

    private void setCaptureFragmentFactory(CaptureFragmentFactory captureFragmentFactory) {
        this.captureFragmentFactory = captureFragmentFactory;
    }

    public CaptureFragmentFactory getCaptureFragmentFactory() {
        return captureFragmentFactory;
    }

    /**
     * Initializes the Crypto SDK and then the authenticator registry
     *
     * @param context the android context/Activity
     * @param params initialization parameters
     * @param callback - initialization callback
     */
    private void initializeCrypto(final Context context, final Bundle params, final InitializeCallback callback) {
        try {
            // CryptoSdk must finish first. The registry is initialized only from inside this
            // completion callback.
            CryptoSdk.getInstance().initialize(context, params, new CryptoSdk.IInitializeCallback() {
                @Override
                public void onInitializeComplete(Throwable cause) {
                    if (cause == null) {
                        // Hands the registry the factory stored earlier, which may be null. The
                        // registry reports back through AuthAdapter.
                        AuthenticatorRegistry.getInstance().initialize(context, params, getCaptureFragmentFactory(), new AuthAdapter());
                    }
                    else {
                        // The flag is cleared before the user callback is invoked, so that
                        // callback can call initialize again.
                        initializing = false;
                        callback.onAuthenticatorSdkInitFailure(cause);
                    }
                }
                // Local adapter that maps the registry's AuthCallback onto the caller's
                // InitializeCallback. Both paths reset the flag first.
                class AuthAdapter implements AuthenticatorRegistry.AuthCallback {
                    @Override
                    public void onSuccess() {
                        initializing = false;
                        callback.onAuthenticatorSdkInitSuccess();
                    }
                    @Override
                    public void onFailure(Throwable throwable) {
                        initializing = false;
                        callback.onAuthenticatorSdkInitFailure(throwable);
                    }
                }
            });
        }
        catch (Throwable t) {
            initializing = false;
            callback.onAuthenticatorSdkInitFailure(t);
        }
    }

    public Bundle getParameters() {
        return parameters;
    }

    public Context getContext() {
        return context;
    }
}
