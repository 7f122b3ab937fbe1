package com.qualevik.sdk.authenticator.providers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.capture.SilentFragment;
import com.qualevik.sdk.authenticator.controller.capture.BasicCaptureController;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.exception.FragmentInitializationException;
import com.qualevik.sdk.authenticator.util.BundleUtils;
import com.qualevik.sdk.authenticator.util.StopWatch;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;

import java.util.ArrayList;

/**
 * Authenticator that registers and authenticates without user interaction, unless the "ui"
 * option is set, in which case the standard capture flow is used.
 */

public class SilentAuthenticator extends AbstractAuthenticator {

    /**
     * Mutable per-request state: a second register or authenticate call on the same instance
     * overwrites these fields before an earlier callback may have read them.
     */
    public StopWatch stopWatch = new StopWatch("info.time");
    public String keyName;
    public String[] keys;
    public AuthenticatorCallback callback;
    public Bundle options;
    public Bundle resultBundle;

    /**
     * Creates the authenticator instance.
     * @param context Application context
     * @param fragmentFactory The factory used to supply UI fragments.
     */

    public SilentAuthenticator(Context context, CaptureFragmentFactory fragmentFactory) {
        super(context, fragmentFactory);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isEnrolled() throws Exception {
        // Always reports enrolled; there is no stored data to check.
        return true;
    }

    @Override
    public Class<?> getDefaultRegistrationFragment() {
        return SilentFragment.class;
    }

    @Override
    public Class<?> getDefaultAuthenticationFragment() {
        return SilentFragment.class;
    }

    @Override
    public Class<?> getDefaultController() {
        return BasicCaptureController.class;
    }

    @Override
    public Factor getFactor() {
        return Factor.SILENT;
    }

    @Override
    public Protection getProtection() {
        return Protection.SOFTWARE;
    }

    @Override
    public String getVersionName() {
        return "1.1.0.0";
    }

    @Override
    public int getVersionCode() {
        return 2;
    }

    @Override
    public String getID() {
        return "c4d5cf90-d912-4c17-a80a-3a595ccea0ff";
    }

    @Override
    public String getName() {
        return "Acme Silent";
    }

    @Override
    public String getDescription() {
        return "Acme Silent Authenticator";
    }

    @Override
    public Bitmap getIcon() {
        return BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_authenticator_silent);
    }

    /**
     * Performs silent authentication (notification of authentication success
     * or failure occurs via the callback)
     * @param keys List of keys to be used for authentication
     * @param options Additional authentication options specific to the authenticator
     * @param callback Authentication callback
     * @return Request token which uniquely identifies this authentication request.
     * @throws Exception Authentication error.
     */

    @Override
    public String authenticate(KeyInfo[] keys, Bundle options, AuthenticatorCallback callback) throws Exception {
        String token = null;
        boolean isReenroll = getReenrollExtra(options);
        if (isReenroll) {
            token = super.authenticate(keys, options, callback);
        } else {
            prepareAuthentication(keys, options, callback);
            // Completion is dispatched immediately after preparation, so the callback fires
            // without any capture step.
            if (this.keys != null) {
                finish(false, 0, null);
            }
            token = getUniqueInstanceId();
        }
        return token;
    }

    /**
     * Registers a key with the name 'keyName' (which is an asynchronous process, notification
     * of registration success or failure occurs via the callback)
     * @param keyName Name of key being enrolled
     * @param options Additional registration options specific to the authenticator
     * @param callback Registration callback
     * @return Request token which uniquely identifies this registration request.
     * @throws Exception Registration error.
     */

    @Override
    public String register(String keyName, Bundle options, AuthenticatorCallback callback) throws Exception {
        String token = null;
        boolean isReenroll = getReenrollExtra(options);
        if (isReenroll) {
            token = super.register(keyName, options, callback);
        } else {
            prepareRegistration(keyName, options, callback);
            // Registration runs on a background thread, so the token is returned before the
            // callback fires.
            startSilentRegistration();
            token = getUniqueInstanceId();
        }
        return token;
    }

    /**
     * Gets the result from the silent authenticator.
     * @return Bundle containing the silent authenticator result extensions
     */

    public Bundle getResultBundle() {
        return resultBundle;
    }

    public boolean getReenrollExtra(Bundle options) {
        // The "ui" option switches every entry point, including cancel, to the standard capture
        // flow in the base class.
        return (BundleUtils.getBoolean(options, "ui", false));
    }

    public void prepareRegistration(String keyName, Bundle options, AuthenticatorCallback callback) {

        this.keyName = keyName;
        this.options = options;
        this.callback = callback;
        this.resultBundle = new Bundle();
        this.stopWatch.start();

        // Extensions left over from a previous request are cleared so the bundle stored by finish
        // holds only this request's data.
        StorageUtils.removeBundle(getContext(), "extensions");
    }

    public void prepareAuthentication(KeyInfo[] keys, Bundle options, AuthenticatorCallback callback) {

        this.keys = null;
        this.options = options;
        this.callback = callback;
        this.resultBundle = new Bundle();
        this.stopWatch.start();

        StorageUtils.removeBundle(getContext(), "extensions");

        try {
            // If key filtering fails, finish is called here with an error and the keys stay
            // unset, so authenticate does not report success.
            this.keys = removeKeys(keys);
        } catch (FragmentInitializationException e) {
            Log.e("ACME", "Silent authentication exception: " + e.getMessage(), e);
            finish(false, e.getCode(), e.getLocalizedMessage());
        } catch (Throwable e) {
            Log.e("ACME", "Silent authentication exception: " + e.getMessage(), e);
            // Any unexpected failure while filtering keys is reported as authentication error
            // 2001.
            finish(false, 2001, e.getLocalizedMessage());
        }

    }

    /**
     * Keeps only keys whose key store still holds them, e.g. three requested with one deleted
     * gives two; none left raises 2005.
     */
    private String[] removeKeys(KeyInfo[] keys) throws Exception {
        ArrayList<String> keyList = new ArrayList<>();
        for (KeyInfo keyInfo : keys) {
            SecureKeyStore secureKeyStore = getKeyStore(keyInfo.getKeyStoreType());
            if (secureKeyStore.hasKey(keyInfo.getKey())) {
                keyList.add(keyInfo.getKey());
            }
        }
        if (keyList.isEmpty()) {
            throw new FragmentInitializationException(2005, "No keys");
        }
        return keyList.toArray(new String[keyList.size()]);
    }

    public void startSilentRegistration() {
        Thread silentRegTask = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The enrol count is updated before the key is created, so it increases even
                    // if key creation then fails.
                    StorageUtils.getDefaultStorage(getContext()).updateEnrollCount(getID());
                    createKeyPair();
                } catch (Exception e) {
                    Log.e("ACME", "Silent registration exception: " + e.getMessage(), e);
                    finish(true, 2002, e.getLocalizedMessage());
                    return;
                }
                finish(true, 0, null);
            }
        });
        silentRegTask.start();
    }

    private String getDataStoreType() throws Exception {
        String dataStorageType = StorageUtils.getEnrolmentStorageType(getContext(), getID());
        if (dataStorageType == null) {
            // "None" is reported when no enrolment storage type is recorded, so the extension
            // never holds null.
            dataStorageType = "None";
        }
        return dataStorageType;
    }

    private void createKeyPair() throws Exception {

        Bundle keyStoreProperties = new Bundle();
        keyStoreProperties.putString("key.property.algorithm", "EC");

        String keyStoreOrder = BundleUtils.getString(options, "keyStoreOrder", null);
        if (keyStoreOrder != null) {
            keyStoreProperties.putString("keyStoreOrder", keyStoreOrder);
        }

        SecureKeyStore secureKeyStore = SecureStorageFactory.getKeyStoreInstance(getContext(), keyStoreProperties);

        Bundle properties = new Bundle();
        String attestationChallenge = BundleUtils.getString(options, "key.attestation.challenge", null);
        if (attestationChallenge != null) {
            // The challenge arrives as Base64 text and is passed to the key store as raw bytes.
            properties.putByteArray("key.property.attestation.challenge", Base64.decode(attestationChallenge, Base64.DEFAULT));
        }

        // Create Key
        secureKeyStore.createKeyPair(keyName, properties);

        // Get attestation data
        if (attestationChallenge != null) {
            String attestationData = secureKeyStore.getKeyAttestationData(keyName);
            if (attestationData != null) {
                resultBundle.putString("key.attestation", attestationData);
            } else {
                // The placeholder "p" is stored when a challenge was given but the key store
                // returned no attestation, so the key is always present in that case.
                resultBundle.putString("key.attestation", "p");
            }
        }

        // Update extension bundle
        resultBundle.putString("keyStoreType", secureKeyStore.getType());
        resultBundle.putString("dataStoreType", getDataStoreType());
    }

    /**
     * Stores the result extensions and dispatches the result of a silent authentication or
     * registration to the callback on the main thread.
     * @param register Boolean is TRUE when notifying registration and is FALSE when notifying authentication.
     * @param errorCode Error code - 0 indicates success.
     * @param errorInfo Additional text information about the error
     */

    public void finish(boolean register, final int errorCode, final String errorInfo) {
        try {

            // Generate token
            resultBundle.putString("token", String.valueOf(System.currentTimeMillis()));

            // Add timing information to the extensions bundle
            stopWatch.stop(resultBundle);

            if (errorCode != 0) {
                resultBundle.putInt("info.error.code", errorCode);
                resultBundle.putString("info.error.message", errorInfo);
            }

            StorageUtils.setBundle(getContext(), "extensions", resultBundle);

            // Notify callback on the main thread
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyCallback(errorCode, errorInfo, register);
                }
            });
        } catch (Exception e) {
            // If saving or posting fails, the callback is invoked directly on the current thread
            // with 2002 for registration or 2001 for authentication.
            int failureCode = register ? 2002 : 2001;
            String operation = register ? "registration" : "authentication";
            Log.e("ACME", "Unexpected " + operation + " error: "+ e.getMessage(), e);
            callback.onFailed(this, failureCode, e.getLocalizedMessage());
        }
    }

    private void notifyCallback(int errorCode, String errorInfo, boolean register) {
        if (errorCode == 0) {
            if (register) {
                callback.onRegisterComplete(this, keyName);
            } else {
                callback.onAuthenticateComplete(this, keys);
            }
        } else {
            callback.onFailed(this, errorCode, errorInfo);
        }
    }

    @Override
    public void cancel() {
        boolean isReenroll = getReenrollExtra(options);
        // Silent requests finish without waiting, so cancel only has an effect in the UI flow.
        if (isReenroll) {
            super.cancel();
        }
    }

    @Override
    public String[] getEncryptedFilenames() {
        return new String[] {};
    }

}
