/*
 * Fingerprint authenticator built on the silent authenticator base: it reports its identity and
 * factor, picks the capture controller and fragments, and adds a silent registration path that
 * shows no UI. The public registering flag is set true only by register() and false by
 * authenticate() and both fragment getters; isSilentRegistration() reads it, so the silent options
 * matter only during a register() call. The key store alias of the fingerprint key comes from
 * getKeyAlias(), which reads and may write three shared preferences, and clearKeys(),
 * createAuthKeyAlias() and getUnlockExtra() all work through that same state. Key store access
 * goes through an EC-keyed SecureKeyStore from getKeyStore2().
 */
package com.qualevik.sdk.authenticator.providers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.AuthenticatorSdk;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.Extensions;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.capture.AuthenticateFingerprintFragment;
import com.qualevik.sdk.authenticator.capture.RegisterFingerprintFragment;
import com.qualevik.sdk.authenticator.controller.ControllerConfiguration;
import com.qualevik.sdk.authenticator.controller.capture.BiometricCaptureController;
import com.qualevik.sdk.authenticator.controller.capture.FingerprintCaptureController;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;
import com.qualevik.sdk.device.IXABiometricFactor;
import com.qualevik.sdk.device.IXAFactor;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.KeyStoreException;
import java.security.UnrecoverableKeyException;
import java.util.UUID;

public class FingerprintAuthenticator extends SilentAuthenticator {

    /**
     * Shared-preference key holding the generated UUID alias, used when there is neither a stored
     * version nor DF2 mode.
     */
    private static final String AUTH_KEY_ALIAS_PREFIX = "AuthKeyAlias";
    /**
     * Shared-preference key holding an int version; a nonzero value makes getKeyAlias() return
     * AUTH_KEY_ALIAS_FINGER followed by that number.
     */
    private static final String AUTH_KEY_VERSION_PREFIX = "AuthKeyVersion";
    /**
     * Base alias; clearKeys() also removes it by its literal value.
     */
    private static final String AUTH_KEY_ALIAS_FINGER = "daon.fingerprint";
    /**
     * Alias returned in DF2 mode; getKeyAlias() probes the key store for it when no DF2 flag has
     * been stored yet.
     */
    private static final String AUTH_KEY_ALIAS_FINGER2 = "daon.fingerprint2";
    /**
     * Shared-preference key holding the DF2 flag as the string "true" or "false", so the key store
     * probe runs only until a flag is stored.
     */
    private static final String AUTH_KEY_DF2_MODE_PREFIX = "df2Mode";
    /**
     * True only from register() until the next authenticate() or fragment request; it is public,
     * so code outside this class can read or change it.
     */
    public boolean registering;

    public FingerprintAuthenticator(Context context, CaptureFragmentFactory captureFragmentFactory, Bundle args) {
        super(context, captureFragmentFactory);
    }

    /**
     * Returns false only for a silent registration, which needs registering to be true; outside
     * register() it returns true for any args.
     */
    @Override
    public boolean getReenrollExtra(Bundle args) {
        return !isSilentRegistration(args);
    }

    @Override
    public String getID() {
        return "0749093b-c359-4304-b07d-dc786a76a31a";
    }

    @Override
    public String getName() {
        return "Android Local Biometrics Authenticator";
    }

    @Override
    public String getDescription() {
        return "Daon Fingerprint Authenticator";
    }

    @Override
    public int getVersionCode() {
        return 2;
    }

    @Override
    public String getVersionName() {
        return "1.1.0.0";
    }

    @Override
    public Authenticator.Factor getFactor() {
        return Authenticator.Factor.FINGERPRINT;
    }

    @Override
    public Authenticator.Protection getProtection() {
        return Authenticator.Protection.HARDWARE;
    }

    /**
     * No encrypted files: the fingerprint key is held in the key store and its alias state in
     * shared preferences.
     */
    @Override
    public String[] getEncryptedFilenames() {
        return new String[0];
    }

    @Override
    public boolean isSupported() {
        return IXABiometricFactor.isSupported(getContext());
    }

    @Override
    public boolean isEnrolled() {
        return IXABiometricFactor.isEnrolled(getContext());
    }

    @Override
    public String authenticate(Authenticator.KeyInfo[] keyInfo, Bundle args, Authenticator.AuthenticatorCallback authenticatorCallback) throws Exception {

        // Cleared before delegating so isSilentRegistration() reports false for any check made
        // during authentication, even right after a register() call.
        registering = false;

        return super.authenticate(keyInfo, args, authenticatorCallback);
    }

    @Override
    public boolean deregister(String keyName, String localizedPromptMessage, boolean deleteKey) throws Exception {

        // Keys are cleared only when deleteKey is set, but the counter preference below is removed
        // in every case before the base class deregisters.
        if (deleteKey) {
            clearKeys();
        }

        SharedPreference.remove(getContext(), "PREFS_DAON_FingerprintCounter");

        return super.deregister(keyName, localizedPromptMessage, deleteKey);
    }

    @Override
    public void reset() throws Exception {
        super.reset();

        // Runs after the base reset, so if super.reset() throws, the keys and both preferences are
        // left in place.
        clearKeys();

        SharedPreference.remove(getContext(), "PREFS_DAON_FingerprintCounter");
    }

    /**
     * Removes every alias the key could be stored under: the base alias, the current alias and the
     * DF2 alias; each removal logs its own failure instead of stopping the rest.
     */
    private void clearKeys() throws Exception {
        removeKeyStoreEntry(getContext(), "daon.fingerprint");
        // The alias must be read before the preferences are removed below, since getKeyAlias()
        // derives it from them; if none were stored, this call may itself write a DF2 flag or a
        // fresh UUID alias, which the removals then discard. Example: a stored version of 2 gives
        // "daon.fingerprint2", so the DF2 alias is not removed a second time.
        String authKeyAlias = getKeyAlias(getContext());
        removeKeyStoreEntry(getContext(), authKeyAlias);
        //Clear DF2 if not already cleared above.
        if (!authKeyAlias.equals("daon.fingerprint2"))
            removeKeyStoreEntry(getContext(), "daon.fingerprint2");
        // Clear the stored alias state.
        SharedPreference.remove(getContext(), AUTH_KEY_VERSION_PREFIX);
        SharedPreference.remove(getContext(), AUTH_KEY_ALIAS_PREFIX);
        SharedPreference.remove(getContext(), AUTH_KEY_DF2_MODE_PREFIX);
    }

    @Override
    public Bitmap getIcon() {
        return BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_authenticator_fingerprint);
    }

    @Override
    public String register(String keyName, Bundle args, Authenticator.AuthenticatorCallback authenticatorCallback) throws Exception {

        // Must be set before isSilentRegistration() is called, because it returns false while this
        // flag is false.
        registering = true;

        // Silent when the "silent.registration" or "silent" option is the string "true" in any
        // case; otherwise the base class runs the normal registration.
        if (isSilentRegistration(args)) {

            // Enrolment storage is updated only when biometrics are enrolled, using the key store
            // order from args.
            if(isEnrolled()){
                StorageUtils.updateEnrolmentStorage(getContext(), getID(), getKeyStoreOrderExtension(args));
            }

            // Prepared in both branches; enrolment is checked again below to choose between
            // starting the silent registration and failing.
            prepareRegistration(keyName, args, authenticatorCallback);

            if (isEnrolled()) {
                getUnlockExtra(args);
                startSilentRegistration();
            } else {
                // With no enrolled fingerprints the call ends through finish(true, ...) with code
                // 1001, the same code getNoBiometricsError() reports.
                finish(true, 1001, getContext().getString(R.string.error_no_prints));
            }

            // The same instance id is returned in both branches; whether registration succeeded is
            // not part of the return value.
            return getUniqueInstanceId();
        } else {
            return super.register(keyName, args, authenticatorCallback);
        }
    }

    /**
     * Returns the key store alias of the fingerprint key. This establishes whether DF1
     * or DF2 has been used.
     *
     * The {@link #createAuthKeyAlias(Context)} method allocates a UUID fingerprint key alias
     * where none has been stored yet.
     *
     * @param context Android app context
     * @return The fingerprint key alias.
     */
    public static String getKeyAlias(Context context) {
        int authKeyVersion = SharedPreference.getInt(context, AUTH_KEY_VERSION_PREFIX);

        // Zero is treated as no stored version; createAuthKeyAlias() and clearKeys() remove the
        // stored value.
        if (authKeyVersion == 0) {
            Log.d("DAON", "No AKV");
            boolean df2Mode;
            String prefKey2 = SharedPreference.getString(context, AUTH_KEY_DF2_MODE_PREFIX);
            if (prefKey2 != null) {
                // Any stored text other than "true" in any case parses as false.
                df2Mode = Boolean.parseBoolean(prefKey2);
                Log.d("DAON", "DF2 flag: " + df2Mode);
            } else {
                Log.d("DAON", "No DF2 flag. Flag whether DF2 is present.");
                try {
                    // Probes the key store only when no flag is stored; the result is written back
                    // below so later calls read the flag instead.
                    final SecureKeyStore keyStore2 = getKeyStore2(context);
                    df2Mode = keyStore2.hasKey(AUTH_KEY_ALIAS_FINGER2);
                } catch (Exception e) {
                    Log.w("DAON", "Failed to check for daon.fingerprint2 in key store: " + e.getMessage() + ". Presume key store entry corrupted.");
                    // A failed probe counts as no DF2 key, so false is stored and the UUID alias
                    // path is taken.
                    df2Mode = false;
                }Log.d("DAON", "Write DF2 flag: " + df2Mode);
                SharedPreference.putString(context, AUTH_KEY_DF2_MODE_PREFIX, Boolean.toString(df2Mode));
            }
            if (df2Mode) {
                Log.d("DAON", "Return AKA: " + AUTH_KEY_ALIAS_FINGER2);
                return AUTH_KEY_ALIAS_FINGER2;
            }

            //If DF1, create and store a unique AKA.
            String uniqueAuthKeyAlias = SharedPreference.getString(context, AUTH_KEY_ALIAS_PREFIX);
            //If no AKA exists, Generate a random unique identity and store it away
            if (uniqueAuthKeyAlias == null) {
                // Created and persisted on first use, so later calls return the same UUID until
                // clearKeys() or another createAuthKeyAlias() call replaces it.
                uniqueAuthKeyAlias = createAuthKeyAlias(context);
            }
            Log.d("DAON", "Return AKA:" + uniqueAuthKeyAlias);

            return uniqueAuthKeyAlias;
        } else {
            Log.d("DAON", "AKV found. Return AKA: " + AUTH_KEY_ALIAS_FINGER + authKeyVersion);
            // Example: a stored version of 3 yields "daon.fingerprint3"; a version of 2 yields the
            // same string as the DF2 alias.
            return AUTH_KEY_ALIAS_FINGER + authKeyVersion;
        }
    }

    /**
     * Generates a random key alias and stores it in place of any previous alias state.
     */
    public static String createAuthKeyAlias(Context context) {
        String uniqueAuthKeyAlias = UUID.randomUUID().toString();
        Log.d("DAON", "write aka:" + uniqueAuthKeyAlias);
        // Removing the version and forcing the DF2 flag to "false" makes the next getKeyAlias()
        // fall through to the UUID alias stored here.
        SharedPreference.remove(context, AUTH_KEY_VERSION_PREFIX);
        SharedPreference.putString(context, AUTH_KEY_DF2_MODE_PREFIX, "false");
        SharedPreference.putString(context, AUTH_KEY_ALIAS_PREFIX, uniqueAuthKeyAlias);
        return uniqueAuthKeyAlias;
    }

    /**
     * Removes one alias from the EC key store; exceptions, including failure to obtain the store,
     * are logged and not rethrown, so callers such as clearKeys() go on to their next removal.
     */
    public static void removeKeyStoreEntry(Context context, String keyName) throws Exception {

        try {
            SecureKeyStore selectedKeyStore = getKeyStore2(context);
            selectedKeyStore.removeKey(keyName);
        } catch (KeyStoreException excp) {
            //Key probably removed by OS already. Ignore.
            Log.w("DAON", "Failed to remove " + keyName + " probably because it has been invalidated by the OS");
        } catch (Exception excp) {
            //An Exception to be logged but not considered fatal.
            Log.w("DAON", "Failed to remove " + keyName + ". " + excp.getMessage());
            // The full stack trace goes to the log as a warning, since the exception is not
            // rethrown.
            final StringWriter stringWriter = new StringWriter();
            excp.printStackTrace(new PrintWriter(stringWriter));
            Log.w("DAON", stringWriter.toString());
        }
    }

    /**
     * Both key store accesses in this class, the DF2 probe and key removal, obtain the store here
     * with EC as the key algorithm parameter.
     */
    public static SecureKeyStore getKeyStore2(Context context) throws SecurityFactoryException {
        Bundle parameters = new Bundle();
        parameters.putString("key.property.algorithm", "EC");
        return SecureStorageFactory.getKeyStoreInstance(context, parameters);
    }

    @Override
    public Class<?> getDefaultController() {
        // The SDK-wide parameter is read on each call, so a change to it affects later controller
        // choices.
        if (isBiometricApiControllerEnabled()) {
            return BiometricCaptureController.class;
        }
        return FingerprintCaptureController.class;
    }

    private boolean isBiometricApiControllerEnabled() {
        final Bundle parameters = AuthenticatorSdk.getInstance().getParameters();
        // Any value other than "true", ignoring case, keeps FingerprintCaptureController.
        String strUseOriginalController = parameters.getString(Extensions.ENABLE_BIOMETRIC_API_CONTROLLER, "false");

        return Boolean.parseBoolean(strUseOriginalController);
    }

    @Override
    public Class<?> getDefaultRegistrationFragment() {
        return RegisterFingerprintFragment.class;
    }

    @Override
    public Class<?> getDefaultAuthenticationFragment() {
        return AuthenticateFingerprintFragment.class;
    }

    /**
     * Same code and message that register() passes to finish() when no fingerprints are enrolled.
     */
    @Override
    public AbstractAuthenticator.ErrorInfo getNoBiometricsError() {
        return new AbstractAuthenticator.ErrorInfo(1001, getContext().getString(R.string.error_no_prints));
    }

    @Override
    public Fragment getAuthenticationFragment(String keyName, Class<?> fragment, Class<?> controller, Authenticator.KeyInfo[] keyInfo, Bundle options, ControllerConfiguration.AuthenticationMode authenticationMode, Authenticator.AuthenticatorCallback authenticatorCallback) throws Exception {

        // Cleared so that any isSilentRegistration() check during this call returns false.
        registering = false;

        return super.getAuthenticationFragment(keyName, fragment, controller, keyInfo, options, authenticationMode, authenticatorCallback);
    }

    @Override
    public Fragment getRegistrationFragment(String keyName, Class<?> fragment, Class<?> controller, String localizedPromptMessage, Bundle options, ControllerConfiguration.AuthenticationMode authenticationMode, Authenticator.AuthenticatorCallback authenticatorCallback) throws Exception {

        // Also cleared for registration fragments, so a fragment-based registration never takes
        // the silent branch.
        registering = false;

        return super.getRegistrationFragment(keyName, fragment, controller, localizedPromptMessage, options, authenticationMode, authenticatorCallback);
    }

    /**
     * Called only from the silent registration path once enrolment is confirmed; it creates an
     * IXAFactor for the current alias with one of two flag values, chosen by the
     * "enrollment.invalidate" option, which defaults to true when absent.
     */
    private void getUnlockExtra(Bundle args) throws Exception {
        final int alg;
        boolean invalidate_by_enroll = getBooleanOption(args, Extensions.FINGER_INVALIDATE_BY_ENROLLMENT, true);

        // Factor algorithm flags, with or without invalidation on enrollment
        if (invalidate_by_enroll)
            alg = 92;
        else
            alg = 28;

        // The IXAFactor is not kept; on UnrecoverableKeyException a fresh UUID alias is stored and
        // construction is tried once more, and a second failure propagates out to register().
        try {
            new IXAFactor(getContext(), getKeyAlias(getContext()), alg, null);
        } catch (final UnrecoverableKeyException e) {
            //If the key can't be recovered, re-create the key alias.
            createAuthKeyAlias(getContext());
            new IXAFactor(getContext(), getKeyAlias(getContext()), alg, null);
        }
    }

    /**
     * Either option being "true" suffices, and neither matters unless register() has set
     * registering.
     */
    private boolean isSilentRegistration(Bundle args) {
        return (registering && ((getBooleanOption(args, Extensions.SILENT_REGISTRATION, false)) || (getBooleanOption(args, Extensions.SILENT_REGISTRATION2, false))));
    }

    /**
     * A null bundle or missing key yields defaultval; a present value is true only for "true" in
     * any case, so "yes" or "1" gives false even when defaultval is true.
     */
    private boolean getBooleanOption(Bundle opts, String key, boolean defaultval) {
        boolean val = defaultval;
        String opt;
        if ((opts != null) && ((opt = opts.getString(key)) != null)) {
            val = Boolean.valueOf(opt);
        }
        return val;
    }

}
