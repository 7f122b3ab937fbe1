/*
 * Runs a keystore-backed biometric capture for both enrolment and authentication. startCapture
 * resets per-capture state, checks the lock screen and picks the FLAM or non-FLAM enrolment path.
 * It then either completes at once for silent registration or pushes the prompt texts onto the
 * biometric factor and starts authentication. Results arrive on the inner AuthenticationHandler,
 * which completes on success, counts failed attempts and ends the capture on errors. The flags
 * authInProgress, fingerCancelling, cancelled and silent are shared between the public lifecycle
 * calls and those callbacks. They keep a cancel the controller started from being reported as a
 * failure, and newKeyInProgress with authKeyCreated lets a key from an abandoned enrolment be
 * deleted.
 */
package com.qualevik.sdk.authenticator.controller.capture;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.GlobalAuthAttempts;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.controller.AuthenticatorError;
import com.qualevik.sdk.authenticator.controller.BaseClientCaptureController;
import com.qualevik.sdk.authenticator.controller.CaptureCompleteListener;
import com.qualevik.sdk.authenticator.controller.ClientLockingProtocol;
import com.qualevik.sdk.authenticator.controller.FingerprintCaptureControllerProtocol;
import com.qualevik.sdk.authenticator.providers.FingerprintAuthenticator;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;
import com.qualevik.sdk.device.IXAAuthenticationHandler;
import com.qualevik.sdk.device.IXABiometricFactor;
import com.qualevik.sdk.device.IXAFactor;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.UnrecoverableKeyException;

/**
 * Implementation of the {@link FingerprintCaptureControllerProtocol}.
 *
 */
public class FingerprintCaptureController extends BaseClientCaptureController implements FingerprintCaptureControllerProtocol {

    /**
     * Returns null on success. An UnrecoverableKeyException becomes error 1007 with the
     * invalidated-keys message, and any other exception becomes error 2.
     */
    private AuthenticatorError determineFlamMode() {
        try {
            // Short-circuit: the keystore is only consulted when getKey() is null, so with a key
            // set flamSupported is false without a lookup; with no key and no entry under the
            // alias it is true.
            flamSupported = getKey() == null && !checkKeyExists();
            return null;
        } catch (UnrecoverableKeyException e) {
            return new AuthenticatorError(1007, getContext().getString(R.string.error_keys_invalidated));
        } catch (Exception e) {
            return new AuthenticatorError(2, "");
        }
    }

    /**
     * Set by prepareAuthenticator once an enrolment path succeeds; deleteAuthKey needs this and
     * newKeyInProgress both true and clears it afterwards, so a second delete does nothing.
     */
    public boolean authKeyCreated;
    /**
     * Stored by initializeStart2 for the handler callbacks and stopCapture, which receive no
     * listener of their own.
     */
    public CaptureCompleteListener completeListener;
    /**
     * True from the moment cancelFingerAuthentication2 cancels the factor until the handler
     * receives the resulting cancel callback (code 5 or 10).
     */
    public Boolean fingerCancelling = new Boolean(false);
    /**
     * True once authenticate() has been started and until a final callback or pause clears it;
     * onAuthenticationFailed ignores callbacks while it is false.
     */
    public Boolean authInProgress = new Boolean(false);
    /**
     * Cached keystore lookup result; null means not yet checked, and initializeStart2 does not
     * reset it, so it carries over between captures.
     */
    public Boolean keyExists = null;
    /**
     * Set for silent registration and after successful authentication; while true, stopCapture
     * keeps the key instead of deleting it.
     */
    public boolean silent;
    /**
     * Chosen by determineFlamMode; selects enrollWithFlam over enrollWithoutFlam and makes
     * completeCapture finish locally through finishCapture.
     */
    public boolean flamSupported;
    // Field to track whether main app has issued a terminating cancelCapture() call
    public boolean cancelled;
    /**
     * Set only by checkCanaryKey on the non-FLAM path: true when a key is given but the keystore
     * has no entry under the alias, i.e. a fresh enrolment whose key may need deleting.
     */
    public boolean newKeyInProgress;
    /**
     * Built by the enrolment paths and nulled on cancellation; it stays null for silent
     * registration, which is why callers check it first.
     */
    public IXABiometricFactor biometricFactor;
    /**
     * Counts non-terminal failures; getCurrentAttempt and the info.attempts response extension
     * derive from it, and initializeStart2 does not reset it.
     */
    public int failedAttempts;
    /**
     * Prompt texts are copied onto the factor only in beginCapture, so setters called after
     * capture starts do not change the current prompt.
     */
    public String description;
    public String title;
    public String subTitle;
    /**
     * When true, a host cancel is reported with messaging left enabled (disableMessaging false).
     */
    public boolean keepActiveAfterUserCancel;
    public boolean confirmationRequired = true;

    public FingerprintCaptureController() {
    }


    /**
     * Both overloads pass the fragment or activity as the LifecycleOwner the biometric factor is
     * built with.
     */
    @Override
    public void startCapture(Fragment fragment, CaptureCompleteListener listener) {
        beginCapture(listener, fragment, false);
    }

    @Override
    public void startCapture(FragmentActivity fragmentActivity, CaptureCompleteListener listener) {
        beginCapture(listener, fragmentActivity, false);
    }

    /**
     * Without the cancelOnLoseFocus extension, or when silent or cancelled, this is only a pause:
     * the scanner is cancelled, a key from an unfinished enrolment is deleted and authInProgress
     * cleared, leaving the capture open for another start. Otherwise it reports error 5 and
     * cancels the capture for good. Example: cancelOnLoseFocus=true, silent=false, cancelled=false
     * takes the terminal path; with cancelled=true the method returns without doing anything.
     */
    @Override
    public void stopCapture() {
        Log.d("ff2", "stopCapture()");

        try {
            if (!getBooleanExtension("cancelOnLoseFocus", false) || silent || cancelled) {
                if (!cancelled) {
                    Log.d("ff2", "Temporary cancel on pause");
                    cancelFingerAuthentication2();
                    // Delete auth key
                    if (newKeyInProgress && !silent) {
                        deleteAuthKey();
                    }
                    // With the flag cleared, the handler ignores the cancel callback the scanner
                    // sends after this pause.
                    if (isAuthInProgress()) {
                        Log.d("ff2", "Authentication no longer in progress");
                        setAuthInProgress(false);
                    }
                }
                return;
            }
            Log.d("ff2", "Terminal cancel on pause. End capture.");
            // Error 5 is one of the codes getErrorMessage maps to the cancel message; any
            // exception here, including from checkIfStarted inside cancelCapture, is reported
            // through the catch.
            throwCaptureCompleteClientError(new AuthenticatorError(5), completeListener);
            cancelCapture();
        } catch (Exception e) {
            throwCaptureCompleteException(e, e.getLocalizedMessage(), completeListener);
        }
    }

    /**
     * Setting cancelled before stopping the scanner lets the cancel callback that follows reach
     * endCaptureWithFailure and be reported to the listener. If authentication is not running,
     * cancelFingerAuthentication2 does nothing.
     */
    @Override
    public void cancelCapture() {
        Log.d("ff2", "cancelCapture()");
        checkIfStarted();
        cancelled = true;
        cancelFingerAuthentication2();
    }


    /**
     * Same as cancelCapture(), but first records whether the prompt's messaging stays enabled when
     * the cancel error is reported.
     */
    @Override
    public void cancelCapture(boolean keepFingerprintActive) {
        Log.d("ff2", "cancelCapture()");
        keepActiveAfterUserCancel = keepFingerprintActive;
        checkIfStarted();
        cancelled = true;
        cancelFingerAuthentication2();
    }

    /**
     * Called by the handler on success and by silent registration. When the sdk.locking extension
     * is on and the authenticator is not UNLOCKED, the listener is told it is locked and nothing
     * completes; otherwise FLAM mode finishes locally and the other mode defers to the base class.
     */
    @Override
    public void completeCapture(CaptureCompleteListener listener) {

        // Check if the Authenticator is locked
        if(isLockingEnabled()){
            ClientLockingProtocol.LockInfo lockInfo = getLockInfo();
            if (lockInfo.getState() != Authenticator.Lock.UNLOCKED) {
                notifyListenerThatAuthenticatorIsLocked(lockInfo, listener);
                return;
            }
        }

        if (flamSupported) {
            finishCapture(listener);
        } else {
            super.completeCapture(listener);
        }
    }

    /**
     * The scanner is stopped before the error is passed on, so no further callback from it is
     * expected to be handled as a failure.
     */
    @Override
    public void completeCaptureWithError(AuthenticatorError error) {
        Log.d("ff2", "completeCaptureWithError(" + error + ")");
        checkIfStarted();
        cancelFingerAuthentication2();
        captureFailed(error.getCode(), error.getMessage());
    }

    /**
     * Non-legacy controllers use the same preference key that onAuthenticationComplete removes on
     * success.
     */
    @Override
    public String getCounterStorageId() {
        if (isLegacyController()) {
            return "";
        } else {
            return "PREFS_DAON_FingerprintCounter";
        }
    }

    /**
     * Without locking, the attempt number is one-based: after two failed attempts this returns 3.
     */
    @Override
    public int getCurrentAttempt() {
        if (isLockingEnabled()) {
            return super.getCurrentAttempt();
        } else {
            return failedAttempts + 1;
        }
    }

    @Override
    public void initialize(Context context, Bundle extensions) {
        super.initialize(context, extensions);
    }

    @Override
    public void notifyListenerOfFailedAttempt(AuthenticatorError error, Bundle attemptBundle, ClientLockingProtocol.LockInfo lockInfo, CaptureCompleteListener listener) {
        super.notifyListenerOfFailedAttempt(error, attemptBundle, lockInfo, listener);
    }

    /**
     * The argument must be non-null, since it is unboxed into a primitive field.
     */
    @Override
    public void setConfirmationRequired(Boolean confirmationRequired) {
        this.confirmationRequired = confirmationRequired;
    }

    /**
     * A null argument keeps the previous text; setSubTitle and setTitle follow the same rule.
     */
    @Override
    public void setDescription(String description) {
        if (description != null) {
            this.description = description;
        }
    }

    @Override
    public void setKeepActiveAfterUserCancel(boolean keepActiveAfterUserCancel) {
        this.keepActiveAfterUserCancel = keepActiveAfterUserCancel;
    }

    @Override
    public void setSubTitle(String subTitle) {
        if (subTitle != null) {
            this.subTitle = subTitle;
        }
    }

    @Override
    public void setTitle(String title) {
        if (title != null) {
            this.title = title;
        }
    }

    /**
     * Builds a new store on every call, configured for the EC algorithm; used for the alias lookup
     * in checkKeyExists and for deletion.
     */
    private SecureKeyStore getSecureKeyStore() throws SecurityFactoryException {
        Bundle extras = new Bundle();
        extras.putString("key.property.algorithm", "EC");
        return SecureStorageFactory.getKeyStoreInstance(getContext(), extras);
    }

    private IXABiometricFactor getBiometricFactor() {
        return biometricFactor;
    }

    private Boolean getKeyExists() {
        return keyExists;
    }

    // Whether a cancellation of the biometric factor is under way.
    private boolean isFingerCancelling() {
        return fingerCancelling;
    }

    /**
     * Defaults to false; decides the lock check in completeCapture, how getCurrentAttempt counts
     * and which failure path recordFailedAttempt takes.
     */
    private boolean isLockingEnabled() {
        return getBooleanExtension(
                "sdk.locking",
                false);
    }

    /**
     * Only a null cache triggers a keystore lookup; the answer is stored in keyExists and reused,
     * and lookup failures propagate to the caller.
     */
    private boolean checkKeyExists() throws Exception {
        if (getKeyExists() == null) {
            setKeyExists(getSecureKeyStore().hasKey(FingerprintAuthenticator.getKeyAlias(getContext())));
        }
        return getKeyExists();
    }

    private boolean isNewKeyInProgress() {
        return newKeyInProgress;
    }

    private boolean isLegacyController() {
        return getBooleanExtension("legacy.controller", false);
    }

    public boolean isAuthInProgress() {
        return authInProgress;
    }

    /**
     * Whether a silent registration was requested for a given key.
     *
     * @return true if silent registration is requested and a key is set, false otherwise.
     */
    private boolean isSilentRegistration() {
        // Either extension enables it, but only when getKey() is non-null: silent=true with no key
        // gives false, so a prompt is shown.
        return (getBooleanExtension(
                "silent.registration",
                false)
                ||
                getBooleanExtension(
                        "silent",
                        false)
        ) && getKey() != null;
    }

    /**
     * A non-terminal attempt with code 0: it increments failedAttempts and, without locking, the
     * global counter.
     */
    private void failAttempt() {
        recordFailedAttempt(false, 0);
    }

    /**
     * The silent path completes without a prompt and leaves authInProgress false; otherwise
     * authenticate() is started with a new handler and the run is marked in progress.
     */
    private void startFingerAuthentication2() {
        Log.d("ff2", "startFingerAuthentication()");
        try {
            if (isSilentRegistration()) {
                silent = true;
                if (flamSupported) {
                    finishCapture(completeListener);
                } else {
                    completeCapture(completeListener);
                }
            } else {
                getBiometricFactor().setChallenge("challenge".getBytes());
                Log.d("ff2", "Start authentication now");
                getBiometricFactor().authenticate(new FingerprintCaptureController.AuthenticationHandler());
                Log.d("ff2", "Authentication in progress");
                setAuthInProgress(true);
            }
        } catch (Exception e) {
            throwCaptureCompleteException(e, e.getLocalizedMessage(), completeListener);
        }
    }

    /**
     * Used in FLAM mode instead of the base class completion: a false result from
     * preCompleteCapture stops here without further reporting, and an exception is reported with a
     * fixed message.
     */
    private void finishCapture(CaptureCompleteListener listener) {
        checkIfStarted();

        boolean result;
        try {
            result = preCompleteCapture(listener);
        } catch (Exception e) {
            throwCaptureCompleteException(e, "Failed to complete authenticator data capture.", listener);
            return;
        }

        if (!result) {
            return;
        }

        finishSuccess(listener);
    }

    /**
     * Returns null on success. A corrupted keystore entry is only logged and leaves
     * newKeyInProgress at its previous value; any other failure becomes error 2.
     */
    private AuthenticatorError checkCanaryKey() {
        try {
            setNewKeyInProgress(getKey() != null && !checkKeyExists());   // New enrolment if key is present but canary key isn't
        } catch (UnrecoverableKeyException e) {
            Log.w("AuthSdk", "Canary key corrupted. Continue processing.");
        } catch (Exception e) {
            return new AuthenticatorError(2, "");
        }
        return null;
    }

    /**
     * A KeyStoreException is logged as a warning and other exceptions as errors; either way
     * authKeyCreated is cleared, so the method never retries the same key.
     */
    private void deleteAuthKey() {
        // Delete key
        if (!isNewKeyInProgress() || !authKeyCreated) {
            return;
        }

        Log.d("ff2", "AUTH KEY DELETED");
        try {
            getSecureKeyStore().removeKey(FingerprintAuthenticator.getKeyAlias(getContext()));
        } catch (KeyStoreException e) {
            Log.w("AuthSdk", "Failed to remove " + FingerprintAuthenticator.getKeyAlias(getContext()) + " probably because it has been invalidated by the OS");
        } catch (Exception e) {
            Log.e("AuthSdk", "Failed to remove " + FingerprintAuthenticator.getKeyAlias(getContext()) + ".", e);
        }
        authKeyCreated = false;
    }

    public void setAuthInProgress(boolean authInProgress) {
        this.authInProgress = authInProgress;
    }

    /**
     * Acts only while authentication runs and no cancel is pending. The factor reference is
     * dropped, so the next capture works on the factor its enrolment path builds, and
     * fingerCancelling is set even when no factor was present.
     */
    public void cancelFingerAuthentication2() {
        Log.d("ff2", "cancelFingerAuthentication()");
        // The fingerCancelling flag marks the cancellation as under way, so the resulting
        // cancel callback in AuthenticationHandler.onAuthenticationFailed() is not treated as a failure.
        if (!isFingerCancelling() && isAuthInProgress()) {
            Log.d("ff2", "Start finger factor cancellation process");
            if (getBiometricFactor() != null) {
                getBiometricFactor().cancel();
                setBiometricFactor(null);
            }
            setFingerCancelling(true);
        }
    }

    /**
     * Returns error 1001 when no prints are enrolled. The key name is getKey() or a fixed default.
     * Silent registration builds a non-prompting IXAFactor through createFactorWithKey. Otherwise
     * an IXABiometricFactor is stored, and when a key is set the keystore type, data store type
     * and attestation data go into the response extensions.
     */
    private AuthenticatorError enrollWithFlam(LifecycleOwner fragment) throws Exception {
        Log.d("AuthSdk", "FLAM");

        // Check that prints have been enrolled prior to attempting key creation
        if (!IXABiometricFactor.isEnrolled(getContext())) {
            return new AuthenticatorError(1001, getContext().getString(R.string.error_no_prints));
        }

        // Key property flags for IXAFactor
        int keyProperties = 16;

        String fingerPrintKey;
        if (getKey() != null) {
            fingerPrintKey = getKey();
        } else {
            fingerPrintKey = "daon.fingerprint";
        }

        Bundle extras = new Bundle();
        String attestation = getExtension(
                "key.attestation.challenge",
                null);

        if (attestation != null) {
            // Base64.decode throws IllegalArgumentException on malformed input;
            // prepareAuthenticator turns that into error 2.
            extras.putByteArray("key.property.attestation.challenge",
                    Base64.decode(attestation, Base64.DEFAULT));
        }

        if (getExtension("keyStoreOrder", null) != null) {
            extras.putString("keyStoreOrder", getExtension("keyStoreOrder", null));
        }

        // Here the extension defaults to false, unlike the non-FLAM path.
        if (getBooleanExtension("enrollment.invalidate", false)) {
            keyProperties = keyProperties | 0x48;
        }

        if (isSilentRegistration()) {
            createFactorWithKey(fingerPrintKey, keyProperties, extras, attestation);
        } else {
            setBiometricFactor(new IXABiometricFactor(getContext(), fragment, fingerPrintKey, keyProperties, extras));
            if (getKey() != null) {
                getResponseExtensions().putString("keyStoreType", getBiometricFactor().getKeyStoreType());
                getResponseExtensions().putString("dataStoreType", getBiometricFactor().getDataStorageType());
                if (attestation != null) {
                    String attestationData = getBiometricFactor().getKeyAttestationData(getKey());
                    if (attestationData != null) {
                        getResponseExtensions().putString("key.attestation", attestationData);
                    } else {
                        // With a challenge supplied but no attestation data returned, the literal
                        // "p" is reported, so key.attestation is set whenever a challenge was
                        // given.
                        getResponseExtensions().putString("key.attestation", "p");
                    }
                }
            }
        }
        return null;
    }

    /**
     * The key is always the authenticator's alias, not getKey(), and the property flags differ by
     * whether getKey() is set. A keystore entry that cannot be recovered is replaced by a new
     * alias and the factor built again. The exception is non-silent enrolment without a key, which
     * returns error 1002 instead.
     */
    private AuthenticatorError enrollWithoutFlam(LifecycleOwner fragment) throws Exception {
        Log.d("AuthSdk", "noFLAM");
        // Check that prints have been enrolled prior to attempting key creation
        if (!IXABiometricFactor.isEnrolled(getContext())) {
            return new AuthenticatorError(
                    1001, getContext().getString(R.string.error_no_prints));
        }

        AuthenticatorError error = checkCanaryKey();
        if (error != null) {
            return error;
        }

        // Key property flags for IXAFactor
        int keyProperties = 24;

        if (getKey() == null) {
            keyProperties = 26;
        }

        // Unlike the FLAM path, this extension defaults to true.
        if (getBooleanExtension("enrollment.invalidate", true)) {
            keyProperties = keyProperties | 0x40;
        }

        String extraKeyName = FingerprintAuthenticator.getKeyAlias(getContext());

        if (isSilentRegistration()) {
            // The same bit createFactorWithKey adds for silent FLAM registration.
            keyProperties = keyProperties | 4;

            try {
                // Check that the keystore key is usable by instantiating an IXAFactor object
                new IXAFactor(getContext(), extraKeyName, keyProperties, null);
            } catch (UnrecoverableKeyException e2) {
                //Key is invalid.
                // Create a fresh key
                FingerprintAuthenticator.createAuthKeyAlias(getContext());
                extraKeyName = FingerprintAuthenticator.getKeyAlias(getContext());
                // A second UnrecoverableKeyException propagates to prepareAuthenticator and
                // becomes error 2.
                new IXAFactor(getContext(), extraKeyName, keyProperties, null);
            }
        } else {
            // Check that the keystore key is usable by instantiating an IXABiometricFactor object
            try {
                setBiometricFactor(new IXABiometricFactor(getContext(), fragment, extraKeyName, keyProperties, null));
            } catch (UnrecoverableKeyException e2) {
                if (getKey() == null) {
                    return new AuthenticatorError(1002, getContext().getString(R.string.error_device_lock_disabled));
                } else {
                    //Key is invalid.
                    // Create a fresh key
                    FingerprintAuthenticator.createAuthKeyAlias(getContext());
                    extraKeyName = FingerprintAuthenticator.getKeyAlias(getContext());
                    setBiometricFactor(new IXABiometricFactor(getContext(), fragment, extraKeyName, keyProperties, null));
                }
            }
        }
        return null;
    }

    /**
     * Order matters: state is reset before preparation, an error stops before any prompt, and the
     * texts are pushed onto the factor before authentication starts.
     */
    private void beginCapture(CaptureCompleteListener listener, LifecycleOwner fragment, boolean restart) {
        try {
            Log.d("ff2", "startCapture(). restart = " + restart + ".");
            initializeStart2(restart, listener);
            AuthenticatorError error = prepareAuthenticator(fragment);
            if (error != null) {
                throwCaptureCompleteClientError(error, listener);
                return;
            }
            if (getBiometricFactor() != null) {
                getBiometricFactor().setTitle(title);
                getBiometricFactor().setSubTitle(subTitle);
                getBiometricFactor().setDescription(description);
                getBiometricFactor().setConfirmationRequired(confirmationRequired);
            }
            startFingerAuthentication2();
        } catch (Exception e) {
            throwCaptureCompleteException(e, e.getLocalizedMessage(), listener);
        }
    }

    /**
     * Resets only the per-run flags; failedAttempts, keyExists, newKeyInProgress and
     * authKeyCreated keep their values across captures.
     */
    private void initializeStart2(boolean restarting, CaptureCompleteListener listener) {
        Log.d("ff2", "initializeStart().");
        cancelled = false;
        completeListener = listener;
        setAuthInProgress(false);
        silent = false;
        setFingerCancelling(false);
        startCapture();
    }

    /**
     * Returns null on success, error 1002 when no lock screen is set or when IllegalStateException
     * or InvalidAlgorithmParameterException is thrown, and error 2 for any other exception.
     */
    private AuthenticatorError prepareAuthenticator(LifecycleOwner fragment) {
        try {
            if (!IXAFactor.isLockScreenEnabled(getContext())) {
                return new AuthenticatorError(1002, getContext().getString(R.string.error_device_lock_disabled));
            }

            AuthenticatorError error = determineFlamMode();
            if (error != null) {
                return error;
            }

            if (flamSupported) {
                error = enrollWithFlam(fragment);
            } else {
                error = enrollWithoutFlam(fragment);
            }
            if (error != null) {
                return error;
            }
            // Also set for silent registration; deletion still needs newKeyInProgress, which only
            // the non-FLAM path sets.
            authKeyCreated = true;
            Log.d("ff2", "AUTH KEY CREATED");

        } catch (IllegalStateException | InvalidAlgorithmParameterException e3) {
            return new AuthenticatorError(1002, getContext().getString(R.string.error_device_lock_disabled));
        } catch (Exception e) {
            Log.e("AuthSdk", "Finger authenticate exception: " + e.getMessage(), e);
            return new AuthenticatorError(2, "");
        }
        return null;
    }

    /**
     * A terminal attempt: failedAttempts and the global counter are not incremented, but the error
     * code goes into the notification extras.
     */
    private void completeCaptureWithFingerVerificationError(AuthenticatorError error) {
        checkIfStarted();
        recordFailedAttempt(true, error.getCode());
        throwCaptureCompleteClientError(error, completeListener);
    }

    /**
     * Unknown codes fall back to the cancel message; for example 7 gives the lockout message and
     * 9999 the cancel message.
     */
    public String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 5:
            case 10: {
                return getContext().getString(R.string.error_cancel);
            }
            case 3: {
                return getContext().getString(R.string.error_timeout);
            }
            case 1:
            case 12: {
                return getContext().getString(R.string.error_hw_unavailable);
            }
            case 7: {
                return getContext().getString(R.string.error_lockout);
            }
            case 9: {
                return getContext().getString(R.string.error_permanent_lockout);
            }
            case 11:
            case 1001: {
                return getContext().getString(R.string.error_no_prints);
            }
            case 2: {
                return getContext().getString(R.string.error_unable_to_process);
            }
            case 8: {
                return getContext().getString(R.string.error_vendor);
            }
            case 1003: {
                return getContext().getString(R.string.error_no_private_key);
            }
            case 1004: {
                return getContext().getString(R.string.error_no_challenge);
            }
            case 1005: {
                return getContext().getString(R.string.error_no_keys);
            }
            case 1002: {
                return getContext().getString(R.string.error_device_lock_disabled);
            }
            case 1006: {
                return getContext().getString(R.string.error_sign);
            }
            case 1007: {
                return getContext().getString(R.string.error_keys_invalidated);
            }
            case 1008: {
                return getContext().getString(R.string.error_user_not_authenticated);
            }
            case 1009: {
                return getContext().getString(R.string.error_permission_denied);
            }
            default: {
                return getContext().getString(R.string.error_cancel);
            }
        }
    }

    private void setFingerCancelling(boolean fingerCancelling) {
        this.fingerCancelling = fingerCancelling;
    }

    private void setNewKeyInProgress(boolean newKeyInProgress) {
        this.newKeyInProgress = newKeyInProgress;
    }

    private void setKeyExists(Boolean keyExists) {
        this.keyExists = keyExists;
    }

    private void setBiometricFactor(IXABiometricFactor biometricFactor) {
        this.biometricFactor = biometricFactor;
    }

    /**
     * Non-terminal calls count the attempt, and the global counter too when locking is off.
     * Notification goes through notifyVerificationAttemptFailed unless locking is on, no key is
     * set and the call is non-terminal. In that case onAttemptFailed gets an error built from
     * errorCode, e.g. code 0 from failAttempt.
     */
    private void recordFailedAttempt(boolean terminate, int errorCode) {
        Bundle extras = new Bundle();
        try {
            new ClientLockingProtocol.LockInfo()
                    .setState(Authenticator.Lock.UNLOCKED);

            if (!terminate) {
                failedAttempts++;
            }

            boolean lockingEnabled = isLockingEnabled();

            // The global attempt counter is only used when SDK locking is disabled
            if (!terminate && !lockingEnabled) {
                GlobalAuthAttempts.getInstance().increment();
            }

            // Updated on every call, terminal or not, so the response always holds the latest
            // count.
            getResponseExtensions().putInt("info.attempts", failedAttempts);
            if (terminate) {
                extras.putInt("errorCode", errorCode);
            }

            extras.putInt("attempt", failedAttempts);
            extras.putInt("globalAttempt", GlobalAuthAttempts.getInstance().getValue());

            if (getKey() != null || terminate || !lockingEnabled) {
                notifyVerificationAttemptFailed(extras);
            } else {
                AuthenticatorError error = new AuthenticatorError(errorCode);
                onAttemptFailed(extras, error, completeListener);
            }
        } catch (Exception e) {
            throwCaptureCompleteException(e, e.getLocalizedMessage(), completeListener);
        }
    }

    /**
     * Only authentication, not registration, resets the counters, and the global counter is kept
     * when the factor is SILENT.
     */
    private void finishSuccess(CaptureCompleteListener listener) {
        try {
            if (!isRegistration()) {
                if (getFactor() != Authenticator.Factor.SILENT) {
                    GlobalAuthAttempts.getInstance().reset();
                }
                resetAttemptsOnSuccess();
            }
            captureComplete(listener);
        } catch (Exception e) {
            throwCaptureCompleteException(e, "Failed to complete authenticator data capture.", listener);
        }
    }

    /**
     * The factor is local and never stored in biometricFactor, so no prompt starts; silent
     * registration guarantees getKey() is non-null for the attestation lookup.
     */
    private void createFactorWithKey(String fingerPrintKey, int keyProperties, Bundle extras, String attestation) throws Exception {
        keyProperties |= 4;
        IXAFactor biometricFactor = new IXAFactor(getContext(), fingerPrintKey, keyProperties, extras);
        getResponseExtensions().putString("keyStoreType", biometricFactor.getKeyStoreType());
        getResponseExtensions().putString("dataStoreType", biometricFactor.getDataStorageType());
        if (attestation != null) {
            String attestationData = biometricFactor.getKeyAttestationData(getKey());
            if (attestationData != null) {
                getResponseExtensions().putString("key.attestation", attestationData);
            } else {
                getResponseExtensions().putString("key.attestation", "p");
            }
        }
    }

    /**
     * Codes 5 and 10 end the capture only after a controller-side cancel; otherwise nothing is
     * reported and the capture stays open. Any other code is a terminal attempt, e.g. 7 is
     * reported with the lockout message.
     */
    private void endCaptureWithFailure(int errorCode) {
        Log.d("ff2", "endCaptureWithAuthenticationFailure(" + errorCode + ")");
        // Delete existing key
        deleteAuthKey();
        // Cancel fingerprint scanner
        cancelFingerAuthentication2();

        // The handler clears authInProgress only after this method, so the cancel call above still
        // sees authentication running and cancels the factor.
        if (errorCode == 5 || errorCode == 10) {
            Log.d("ff2", "it's a cancel failure");
            // Only a cancel requested through the controller ends the capture here.
            if (cancelled) {
                boolean disableMessaging = !keepActiveAfterUserCancel;
                Log.d("ff2", "it's an externally caused cancel failure. disableMessaging: " + disableMessaging);
                throwCaptureCompleteClientError(new AuthenticatorError(errorCode, getErrorMessage(errorCode)), completeListener, disableMessaging);
            }
        } else {
            Log.d("ff2", "it's a non-cancel error");
            completeCaptureWithFingerVerificationError(new AuthenticatorError(errorCode, getErrorMessage(errorCode)));
        }

    }

    /**
     * Receives the factor's results and reaches the controller's private methods through the
     * static helpers below.
     */
    public class AuthenticationHandler implements IXAAuthenticationHandler {

        @Override
        public void onAuthenticationComplete(byte[] authenticationData) {
            Log.d("ff2", "onAuthenticationComplete()");
            // Mark the capture as done so that stopCapture() no longer cancels it or deletes the key.
            silent = true;
            // The same key getCounterStorageId returns for non-legacy controllers.
            SharedPreference.remove(getContext(), "PREFS_DAON_FingerprintCounter");
            // Must run before authInProgress is cleared, because cancelFingerAuthentication2 only
            // acts while authentication is in progress.
            if (getBooleanExtension("cancelFragmentOnAuthComplete", false)) {
                cancelFingerAuthentication2();
            }
            setAuthInProgress(false);
            completeCapture(completeListener);
        }

        @Override
        public void onAuthenticationFailed(int errCode, CharSequence errString) {
            // A code 10 while authentication runs and no controller cancel is pending marks the
            // capture cancelled so it is reported; a code 5 in the same state is not reported. A
            // pending controller cancel is finished here, and if a pause already cleared
            // authInProgress the callback is then ignored.
            if ((errCode == 5) || (errCode == 10)) {
                if (!isFingerCancelling()) {
                    if (isAuthInProgress()) {
                        Log.d("ff2", "Finger cancellation error during authentication.");
                        if (errCode == 10) {
                            cancelled = true;
                        }
                    }
                }
                if (isFingerCancelling()) {
                    Log.d("ff2", "Finger cancellation completed.");
                    // Scanner has completed cancellation
                    setFingerCancellingOf(FingerprintCaptureController.this, false);
                }
            }
            if (!isAuthInProgress()) {
                Log.d("ff2", "authentication not in progress. Ignore");
                return;
            }

            // If not already in processing a device or main app called cancellation, assume a true failure.
            endCaptureWithFailureOf(FingerprintCaptureController.this, errCode);
            setAuthInProgress(false);
        }

        @Override
        public void onAuthenticationAttempt(int errorCode) {
            Log.d("ff2", "onAuthenticationAttempt(" + errorCode + ")");
            failAttemptOf(FingerprintCaptureController.this);
        }
    }


    /**
     * These static helpers expose private state and methods; AuthenticationHandler calls
     * failAttemptOf, endCaptureWithFailureOf and setFingerCancellingOf.
     */
    public static void failAttemptOf(FingerprintCaptureController controller) {
        controller.failAttempt();
    }

    public static boolean readFingerCancelling(FingerprintCaptureController controller) {
        return controller.isFingerCancelling();
    }

    /**
     * Returns the value just assigned; setSilent does the same.
     */
    public static boolean setCancelled(FingerprintCaptureController controller, boolean cancelled) {
        return controller.cancelled = cancelled;
    }

    public static void endCaptureWithFailureOf(FingerprintCaptureController controller, int errorCode) {
        controller.endCaptureWithFailure(errorCode);
    }

    public static void setFingerCancellingOf(FingerprintCaptureController controller, boolean fingerCancelling) {
        controller.setFingerCancelling(fingerCancelling);
    }

    public static Context contextOf(FingerprintCaptureController controller) {
        return controller.getContext();
    }

    public static boolean setSilent(FingerprintCaptureController controller, boolean silent) {
        return controller.silent = silent;
    }

    public static CaptureCompleteListener getCompleteListener(FingerprintCaptureController controller) {
        return controller.completeListener;
    }

}
