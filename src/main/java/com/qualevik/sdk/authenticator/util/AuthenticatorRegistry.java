package com.qualevik.sdk.authenticator.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.qualevik.sdk.authenticator.AdosAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.DefaultCaptureFragmentFactory;
import com.qualevik.sdk.authenticator.DynamicAuthenticator;
import com.qualevik.sdk.authenticator.providers.FingerprintAuthenticator;
import com.qualevik.sdk.authenticator.providers.OtpAuthenticator;
import com.qualevik.sdk.authenticator.providers.PasscodeAuthenticator;
import com.qualevik.sdk.authenticator.providers.PatternAuthenticator;
import com.qualevik.sdk.authenticator.providers.SilentAuthenticator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates and initializes the standard and ADoS authenticators for each factor.
 *
 */
public class AuthenticatorRegistry {

    //--- Inner Types ---

    /**
     * The interface that provides callback to receive the result of
     * {@link AuthenticatorRegistry#initialize(Context, Bundle, CaptureFragmentFactory, AuthCallback)}.
     *
     */
    public interface AuthCallback {
        /**
         * <p>
         * Called when initialization completes successfully.
         * </p>
         *
         */
        void onSuccess();

        /**
         * <p>
         * Called when initialization fails.
         * </p>
         *
         * @param error             The failure.
         */
        void onFailure(Throwable error);
    }

    public static AuthenticatorRegistry instance = new AuthenticatorRegistry();

    public CaptureFragmentFactory captureFactory;
    public Map<Authenticator.Factor, Authenticator> standardAuthenticators;
    public Map<Authenticator.Factor, Authenticator> pendingStandard;
    public Map<Authenticator.Factor, AdosAuthenticator> adosAuthenticators;
    public Map<Authenticator.Factor, AdosAuthenticator> pendingAdos;
    public Authenticator.Factor currentFactor;
    public volatile boolean initializing = false;

    /**
     * Look up the final version of an ADoS authenticator for a particular type of factor.
     *
     * @param factor              The factor.
     * @return                    The authenticator.
     */
    public AdosAuthenticator getAdosAuthenticator(Authenticator.Factor factor) {
        AdosAuthenticator result = null;

        if (factor != null && adosAuthenticators != null) {
            result = adosAuthenticators.get(factor);
        }

        return result;
    }

    /**
     * Look up the final version of a standard authenticator for a particular type of factor.
     *
     * @param factor              The factor.
     * @return                    The authenticator.
     */
    public Authenticator getStandardAuthenticator(Authenticator.Factor factor) {
        Authenticator result = null;

        if (factor != null && standardAuthenticators != null) {
            result = standardAuthenticators.get(factor);
        }

        return result;
    }

    /**
     * Obtain the shared instance.
     *
     * @return                    The handle.
     */
    public static AuthenticatorRegistry getInstance() {
        return instance;
    }

    /**
     * <p>
     * Construct and initialize the standard and then the ADoS authenticators for every factor,
     * one factor after another, on a background thread.  If an initialization is already in
     * progress, this method has no effect.  Factors whose authenticator can't be created, isn't
     * supported or fails to initialize are skipped.
     * </p>
     *
     * <p>
     * Upon completion, the {@code callback} parameter will be informed of the result via one of
     * its two methods.
     * </p>
     *
     * @param context               The context.
     * @param bundle                The dictionary containing properties for the service configuration (optional).
     * @param captureFactory        A factory for creating capture fragments. If null,
     *                              a {@link DefaultCaptureFragmentFactory} is used.
     * @param callback              The callback for obtaining the results of this operation.
     */
    public void initialize(
            final Context context,
            final Bundle bundle,
            CaptureFragmentFactory captureFactory,
            final AuthCallback callback) {
        // Only one initialization runs at a time; a call made while one is running is ignored and
        // its callback is never called.
        if (!initializing) {
            initializing = true;
            // The published maps stay null until both phases finish, so lookups return null while
            // initialization is running.
            standardAuthenticators = null; 
            adosAuthenticators = null;
            pendingStandard = new HashMap<>();
            pendingAdos = new HashMap<>();
            // Both phases walk the factors in declaration order, starting from the first value.
            currentFactor = Authenticator.Factor.values()[0];
            this.captureFactory = null == captureFactory
                ? new DefaultCaptureFragmentFactory()
                : captureFactory;

            // Authenticators are created and initialized on a background thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initStandard(context, bundle, callback);
                }
            }).start();
        }
    }

    /**
     * Construct an ADoS authenticator for the given factor and configuration.
     *
     * @param context               The context.
     * @param bundle                The dictionary containing properties for the service configuration (optional).
     * @param factor                The type of factor.
     * @return                      The constructed authenticator, or null if none is registered.
     * @throws Exception            On any construction error.
     */
    public static AdosAuthenticator createAdosAuthenticator(
            Context context,
            Bundle bundle,
            Authenticator.Factor factor)
        throws Exception {
        DynamicAuthenticator dynamicAuthenticator = createDynamicAuthenticator(
                context,
                bundle,
                factor,
                Authenticator.Type.ADOS
        );
        // A null result means no class is registered for this factor and is passed through
        // unchanged.
        if (dynamicAuthenticator != null &&
            !(dynamicAuthenticator instanceof AdosAuthenticator)) {
            throw new RuntimeException(new StringBuilder("The ").
                append(factor.toString()).
                append(" authenticator does not implement the AdosAuthenticator interface.").
                toString()
            );
        }

        return (AdosAuthenticator)dynamicAuthenticator;
    }

    /**
     * Construct an authenticator for the given type and factor and configuration, using the
     * class named in the matching asset file.
     *
     * @param context             The context.
     * @param bundle              The dictionary containing properties for the service configuration (optional).
     * @param factor              The type of factor.
     * @param type                The type of authenticator.
     * @return                    The constructed authenticator, or null if none is registered.
     */
    public static DynamicAuthenticator createDynamicAuthenticator(
            Context context,
            Bundle bundle,
            Authenticator.Factor factor,
            Authenticator.Type type)
        throws Exception {
        String clz = resolveClassName(context, bundle, factor, type);
        if (clz == null) {
            return null;
        }

        // The class named in the asset must have a public no-argument constructor.
        Object instance = Class.forName(clz).newInstance();
        if (!(instance instanceof Authenticator)) {
            throw new RuntimeException(new StringBuilder("The ").
                append(factor.toString()).
                append(" authenticator does not implement the Authenticator interface.").
                toString()
            );
        }
        // Authenticator is checked before DynamicAuthenticator so the error message names the
        // first interface that is missing.
        if (!(instance instanceof DynamicAuthenticator)) {
            throw new RuntimeException(new StringBuilder("The ").
                append(factor.toString()).
                append(" authenticator does not implement the DynamicAuthenticator interface.").
                toString()
            );
        }

        return (DynamicAuthenticator)instance;
    }

    //--- Implementation ---

    // constructs and initializes the standard authenticator for the current factor
    private void initStandard(
            final Context context,
            final Bundle bundle,
            final AuthCallback callback) {
        try {
            final Authenticator authenticator =
                createStandardAuthenticator(context, bundle, currentFactor);
            // Authenticators that are not dynamic need no initialize step and are recorded
            // straight away.
            if (authenticator != null &&
                    authenticator instanceof DynamicAuthenticator) {
                ((DynamicAuthenticator)authenticator).initialize(
                    context, bundle, captureFactory,
                    new DynamicAuthenticator.InitializeCallback() {
                        @Override
                        public void onAuthenticatorInitSuccess() {
                            advanceStandard(
                                authenticator, context, bundle, callback);
                        }

                        @Override
                        public void onAuthenticatorInitFailure(Throwable error) {
                            // A factor that fails to initialize is skipped and the chain moves on.
                            advanceStandard(
                                null, context, bundle, callback);
                        }
                    }
                );
            } else {
                advanceStandard(authenticator, context, bundle, callback);
            }
        } catch (Throwable error) {
            // A throw from any step stops the whole chain; the pending maps are never published
            // and the previous results stay cleared.
            initializing = false;
            callback.onFailure(error);
        }
    }

    // advances through the standard authenticators, moving to the ADoS phase if/when done
    private void advanceStandard(
            Authenticator authenticator,
            final Context context,
            final Bundle bundle,
            final AuthCallback callback) {
        if (authenticator != null) {
            pendingStandard.put(currentFactor, authenticator);
        }
        // next() returns null after the last factor, which ends this phase.
        currentFactor = currentFactor.next();
        if (currentFactor != null) {
            initStandard(context, bundle, callback);
        } else {
            // The factor is reset so the ADoS phase also starts with the first factor.
            currentFactor = Authenticator.Factor.values()[0];
            initAdos(context, bundle, callback);
        }
    }

    private AdosAuthenticator createAdosAuthenticatorSafely(
            Context context,
            Bundle bundle,
            Authenticator.Factor factor) {
        AdosAuthenticator result = null;

        try {
            result = createAdosAuthenticator(context, bundle, factor);
        } catch (Exception error) {
            Log.w("DAON",
                new StringBuilder("Failed to create ").
                    append(factor.toString()).
                    append(" ADoS authenticator.").
                    toString(),
                error
            );
        }

        // An authenticator that reports itself unsupported is treated the same as one that could
        // not be created.
        if (result == null || !result.isSupported()) {
            result = null;
        }

        return result;
    }

    // constructs and initializes the ADoS authenticator for the current factor
    private void initAdos(
            final Context context,
            final Bundle bundle,
            final AuthCallback callback) {
        try {
            final AdosAuthenticator authenticator =
                createAdosAuthenticatorSafely(context, bundle, currentFactor);
            if (authenticator != null) {
                authenticator.initialize(context, bundle, captureFactory, new DynamicAuthenticator.InitializeCallback() {
                    @Override
                    public void onAuthenticatorInitSuccess() {
                        advanceAdos(
                            authenticator, context, bundle, callback);
                    }

                    @Override
                    public void onAuthenticatorInitFailure(Throwable error) {
                        advanceAdos(
                            null, context, bundle, callback);
                    }
                });
            } else {
                advanceAdos(authenticator, context, bundle, callback);
            }
        } catch (Throwable error) {
            initializing = false;
            callback.onFailure(error);
        }
    }

    // advances through the ADoS authenticators, ending this phase if/when done
    private void advanceAdos(
            AdosAuthenticator authenticator,
            final Context context,
            final Bundle bundle,
            final AuthCallback callback) {
        if (authenticator != null) {
            pendingAdos.put(currentFactor, authenticator);
        }
        currentFactor = currentFactor.next();
        if (currentFactor != null) {
            initAdos(context, bundle, callback);
        } else {
            // The pending maps are published as the final results only here, once every factor has
            // been processed in both phases.
            initializing = false;
            adosAuthenticators = pendingAdos;
            standardAuthenticators = pendingStandard;
            pendingAdos = null;
            pendingStandard = null;
            callback.onSuccess();
        }
    }

    /*
     * Constructs the standard authenticator for the given factor.  Construction errors are
     * logged; null is returned if the authenticator can't be created or isn't supported.
     */
    private Authenticator createStandardAuthenticator(
            Context context, Bundle bundle, Authenticator.Factor factor) {
        Authenticator result = null;

        try {
            switch (factor) {
                case PASSCODE:
                    result = new PasscodeAuthenticator(context, captureFactory);
                    break;
                case PATTERN:
                    result = new PatternAuthenticator(context, captureFactory);
                    break;
                case FACE:
                case VOICE:
                case EYE:
                case HAND:
                    // These factors have no built-in implementation and are loaded from the class
                    // named in an asset file.
                    result = createDynamicAuthenticator(
                        context, bundle, factor, Authenticator.Type.STANDARD);
                    break;
                case SILENT:
                    result = new SilentAuthenticator(context, captureFactory);
                    break;
                case OTP:
                    result = new OtpAuthenticator(context, captureFactory);
                    break;
                case FINGERPRINT:
                    result = new FingerprintAuthenticator(context, captureFactory, bundle);
                    break;
            }
        } catch (Exception error) {
            Log.w("DAON",
                new StringBuilder("Failed to create ").
                    append(factor.toString()).
                    append(" authenticator.").
                    toString(),
                error
            );
        }

        if (result == null || !result.isSupported()) {
            result = null;
        }

        return result;
    }

    // obtains the string name of the given factor
    public static String factorName(Authenticator.Factor factor) {
        String result = null;

        // Each factor maps to the name used in its version key, for example
        // "com.qualevik.sdk.hand.version".
        switch (factor) {
            case PASSCODE:
                result = "passcode";
                break;
            case PATTERN:
                result = "pattern";
                break;
            case FACE:
                result = "face";
                break;
            case VOICE:
                result = "voice";
                break;
            case EYE:
                result = "eye";
                break;
            case HAND:
                result = "hand";
                break;
            case SILENT:
                result = "silent";
                break;
            case OTP:
                result = "otp";
                break;
            case FINGERPRINT:
                result = "finger";
                break;
        }

        return result;
    }

    // reads the contents of the given input stream as text
    public static String readStream(InputStream stream) throws IOException {
        StringBuilder buffer = new StringBuilder();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped, so the lines of the stream are joined with nothing
                // between them.
                buffer.append(line);
            }
        } finally {
            if (reader != null) {
                reader.close();
            }
            // Closing the reader normally closes the stream too; the stream is also closed
            // directly in case the reader was never created.
            stream.close();
        }

        return buffer.toString();
    }

    // determines the name of the class of the authenticator to be constructed for the factor
    public static String resolveClassName(
            Context context, Bundle bundle, Authenticator.Factor factor, Authenticator.Type type)
        throws IOException {
        String version = readVersion(bundle, factor, type);

        // For example, ADOS type, factor FACE and version "2" give
        // "AuthenticatorFactor__ADOS_FACE_2.clz", assuming the enum names print as shown; the
        // STANDARD type adds no type part.
        StringBuilder builder = new StringBuilder("AuthenticatorFactor").append("__");
        if (type != Authenticator.Type.STANDARD) {
            builder.append(type.toString()).append("_");
        }
        builder.append(factor.toString());
        if (version != null) {
            builder.append("_").append(version);
        }
        builder.append(".clz");

        String name = builder.toString();

        boolean exists = false;
        // The name is matched against the top-level asset list ignoring case, but the asset is
        // then opened with the built name, so a match that differs only in case may fail to open.
        for (String possible : context.getAssets().list("")) {
            if (name.equalsIgnoreCase(possible)) {
                exists = true;
                break;
            }
        }
        if (exists) {
            return readStream(context.getAssets().open(name)).trim();
        }
        Log.w("DAON", factor.toString() + " factor dynamic authenticator is not registered.");
        return null;
    }

    // obtains the authenticator version string from the configuration for the given type and factor
    public static String readVersion(Bundle bundle, Authenticator.Factor factor, Authenticator.Type type) {
        String result = null;

        if (bundle != null) {
            // For example, FACE with the ADOS type reads the key "com.qualevik.sdk.face.ados.version".
            StringBuilder keyBuilder = new StringBuilder("com.qualevik.sdk.")
                .append(factorName(factor));
            if (type == Authenticator.Type.ADOS) {
                keyBuilder.append(".ados");
            }
            keyBuilder.append(".version");
            result = bundle.getString(keyBuilder.toString(), null);
        }

        return result;
    }
}
