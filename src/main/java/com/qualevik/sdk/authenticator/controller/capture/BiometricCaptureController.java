/*
 * Drives one biometric key capture: initialize() picks legacy or non-legacy enrolment, builds an
 * IXAFactor over a keystore alias, and stores any failure in captureError. Completing the capture
 * signs a fixed challenge through that factor unless this is a silent registration. Cancel, stop
 * and error paths delete a key only when this run marked it as newly created. Failed verification
 * attempts update a local counter, the global attempt counter and response extensions before the
 * listener or the base class's locking path is notified. initialize() has to run first, because
 * later steps call checkIfStarted() and read the alias, factor and mode flags it sets.
 */
package com.qualevik.sdk.authenticator.controller.capture;

import android.os.Bundle;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;
import android.util.Base64;
import android.util.Log;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.GlobalAuthAttempts;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.controller.AuthenticatorError;
import com.qualevik.sdk.authenticator.controller.BaseClientCaptureController;
import com.qualevik.sdk.authenticator.controller.BiometricApiCaptureControllerProtocol;
import com.qualevik.sdk.authenticator.controller.CaptureCompleteListener;
import com.qualevik.sdk.authenticator.controller.ClientLockingProtocol;
import com.qualevik.sdk.authenticator.controller.OnAttemptFailedListener;
import com.qualevik.sdk.authenticator.providers.FingerprintAuthenticator;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;
import com.qualevik.sdk.device.IXABiometricFactor;
import com.qualevik.sdk.device.IXAFactor;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.Signature;
import java.security.UnrecoverableKeyException;

public class BiometricCaptureController extends BaseClientCaptureController implements BiometricApiCaptureControllerProtocol {

    /**
     * Set by checkCanaryKey: true when a key was supplied and nothing was stored yet under the
     * fingerprint alias, which lets removeCreatedKey delete that alias.
     */
    public boolean keyCreated;
    /**
     * True when no key was supplied and none is stored. It selects enrolWithFlam in initialize and
     * finishCapture in completeCapture.
     */
    public boolean legacyMode;
    /**
     * When true, getSignature fetches a fresh Signature from the keystore instead of returning the
     * stored field.
     */
    public boolean noFlamMode;
    /**
     * Last error passed to captureFailed; reset at the start of initialize and returned by it, so
     * null there means enrolment succeeded.
     */
    public AuthenticatorError captureError;

    /**
     * Grows only for failures that are not re-enrol reports; used by getCurrentAttempt when
     * locking is off and by the attempt values in recordFailedAttempt.
     */
    public int failedAttempts;
    public Signature signature;
    public String keyAlias;
    public IXAFactor ixaFactor;
    /**
     * Tri-state cache: null means the keystore has not been asked yet, and checkKeyPresent fills
     * it once.
     */
    public Boolean keyPresent = null;

    public void setKeyPresent(Boolean keyPresent) {
        this.keyPresent = keyPresent;
    }

    public void setNoFlamMode(boolean noFlamMode) {
        this.noFlamMode = noFlamMode;
    }

    public boolean isLockingEnabled() {

        return getBooleanExtension("sdk.locking", false);
    }

    public boolean isSilentRegistration() {

        // Silent flags count only when a key was supplied; without one, preCompleteCapture still
        // signs.
        return (getBooleanExtension("silent.registration", false)
                || getBooleanExtension("silent", false))
                && getKey() != null;
    }

    public boolean isNoFlamMode() {
        return noFlamMode;
    }

    public boolean isKeyCreated() {
        return keyCreated;
    }

    public boolean isLegacyMode() {
        return legacyMode;
    }

    public boolean isLegacyController() {
        return getBooleanExtension("legacy.controller", false);
    }

    @Override
    public String getCounterStorageId() {

        // Legacy controllers get an empty id, while all others share one fixed preferences id.
        String id = "";

        // Only set id if not a legacy controller
        if (!isLegacyController()) {

            id = "PREFS_DAON_FingerprintCounter";
        }

        return id;
    }

    @Override
    public void setLegacyMode(boolean enabled){
        legacyMode = enabled;
    }

    @Override
    public AuthenticatorError getCaptureFailedError(){
        return captureError;
    }

    @Override
    public int getCurrentAttempt(){

        int currentAttempt;

        if (isLockingEnabled()) {
            currentAttempt = super.getCurrentAttempt();
        } else {
            // Example: with locking off and two recorded failures, failedAttempts is 2 and this
            // returns 3.
            currentAttempt = failedAttempts + 1;
        }

        return currentAttempt;
    }

    @Override
    public void captureFailed(int code, String message, Boolean cancel) {
        // The error is stored before delegating so initialize can return it.
        captureError = new AuthenticatorError(code, message);
        super.captureFailed(code, message, cancel);
    }

    @Override
    public Signature getSignature(){

        checkIfStarted();

        try {

            // Outside no-FLAM mode the field is returned unchanged, which can be null if it was
            // never assigned.
            if (isNoFlamMode()){
                signature = getKeyStore().getSignature(getKeyAlias());
            }

        } catch (Exception exception){
            String errorMessage = "Failed to generate signature on key with alias "
                    + getKeyAlias() + ".";
            // Any keystore failure is rethrown unchecked, with the alias in the message.
            throw new RuntimeException(errorMessage, exception);
        }

        return signature;
    }



    @Override
    public void cancelCapture(boolean stopProcess){

        checkIfStarted();

        // The guard prevents a second failure report, and a second key removal, once the capture
        // has already failed; both overloads report code 5.
        if (!isCaptureFailed()) {
            removeCreatedKey();
            captureFailed(5, null, Boolean.valueOf(stopProcess));
        }

    }

    @Override
    public void cancelCapture(){

        checkIfStarted();

        if (!isCaptureFailed()) {
            removeCreatedKey();
            captureFailed(5, null);
        }

    }

    @Override
    public void stopCapture(){

        checkIfStarted();

        // Unlike cancel, this only cleans up the created key and reports no failure.
        removeCreatedKey();
    }

    @Override
    public void completeCaptureWithError(AuthenticatorError error){

        checkIfStarted();

        if (!isCaptureFailed()) {
            removeCreatedKey();
            super.completeCaptureWithError(error);
        }
    }

    @Override
    public void completeCaptureWithFingerVerificationError(AuthenticatorError error){

        checkIfStarted();

        if (!isCaptureFailed()) {
            removeCreatedKey();
            // Passing reenrol=true keeps both the local and the global attempt counters unchanged;
            // the error code travels in the listener extras instead.
            recordFailedAttempt(true, error.getCode(), null);
            captureFailed(error.getCode(), error.getMessage());
        }
    }

    public IXAFactor getIxaFactor(){
        return ixaFactor;
    }

    @Override
    public void notifyFingerVerificationAttemptFailed(OnAttemptFailedListener listener) {
        recordFailedAttempt(false, 0, listener);
    }

    @Override
    public AuthenticatorError initialize() {

        // The base capture starts before any enrolment step, and captureError is reset so a reused
        // controller does not return an earlier run's error.
        super.startCapture();
        captureError = null;

        // A false result means detectLegacyMode has already reported the failure, so enrolment is
        // skipped.
        if (detectLegacyMode()) {

            try {

                if (isLegacyMode()) {
                    enrolWithFlam();
                } else {
                    enrolWithoutFlam();
                }
            } catch (IllegalStateException e) {
                // IllegalStateException and InvalidAlgorithmParameterException both map to 1002
                // with the device-lock-disabled message; any other exception is logged and
                // reported as code 2.
                captureFailed(1002, getContext().getString(R.string.error_device_lock_disabled));
            } catch (InvalidAlgorithmParameterException e) {
                captureFailed(1002, getContext().getString(R.string.error_device_lock_disabled));
            } catch (Exception e) {
                Log.e("DAON", "Finger authenticate exception: " + e.getMessage(), e);
                captureFailed(2, "");
            }
        }

        return captureError;
    }

    @Override
    public boolean preCompleteCapture(CaptureCompleteListener listener) {

        boolean result = super.preCompleteCapture(listener);


        // Silent registration skips signing entirely, because of the short-circuit. Otherwise a
        // null signature, already reported by signChallenge, removes any newly created key and
        // turns the result false.
        if (!isSilentRegistration() && signChallenge() == null) {

            removeCreatedKey();
            result = false;
        }

        return result;
    }

    @Override
    public void completeCapture(CaptureCompleteListener listener) {
        // The lock check runs before either completion path, so a locked authenticator never
        // reaches signing.
        if (isLockingEnabled()) {
            ClientLockingProtocol.LockInfo lockInfo = getLockInfo();

            if (lockInfo.getState() != Authenticator.Lock.UNLOCKED) {
                notifyListenerThatAuthenticatorIsLocked(lockInfo, listener);
                return;
            }
        }

        // Legacy mode completes through this class's finishCapture; other modes use the base
        // implementation.
        if (isLegacyMode()) {
            finishCapture(listener);
        } else {
            super.completeCapture(listener);
        }
    }

    public void enrolWithoutFlam() throws Exception {

        Log.d("DAON", "noFLAM");

        // Key property flags passed to IXAFactor
        int keyFlags = 24;

        // Both enrol paths stop with 1001 when the device has no enrolled biometrics, before any
        // key work is done.
        if (!IXABiometricFactor.isEnrolled(getContext())){
            captureFailed(1001,
                    getContext().getString(R.string.error_no_prints));
            return;
        }

        // checkCanaryKey reports its own failure, so returning here leaves captureError set for
        // initialize.
        if (!checkCanaryKey()) {
            return;
        }

        setNoFlamMode(true);

        // Example: with a supplied key and the invalidate extension at its default of true, 24 |
        // 0x40 | 4 gives 92. With no key the start value is 26, giving 94.
        keyFlags = (getKey() == null) ? 26 : keyFlags;
        // Here the invalidate extension defaults to true, while enrolWithFlam defaults it to
        // false.
        keyFlags = (getBooleanExtension("enrollment.invalidate", true)) ? keyFlags | 0x40 : keyFlags;
        keyFlags = keyFlags | 4;

        try {

            setKeyAlias(FingerprintAuthenticator.getKeyAlias(getContext()));
            setIxaFactor(new IXAFactor(getContext(), getKeyAlias(), keyFlags, null));

        } catch (UnrecoverableKeyException e) {

            // Recreate the key alias and retry
            FingerprintAuthenticator.createAuthKeyAlias(getContext());
            // Only one retry is made; a second UnrecoverableKeyException propagates to initialize
            // and becomes code 2.
            setKeyAlias(FingerprintAuthenticator.getKeyAlias(getContext()));
            setIxaFactor(new IXAFactor(getContext(), getKeyAlias(), keyFlags, null));
        }
    }

    public boolean detectLegacyMode() {

        try {

            // When a key was supplied, getKey() != null short-circuits the keystore lookup. Legacy
            // mode requires both no supplied key and no stored fingerprint key.
            setLegacyMode(getKey() == null && !checkKeyPresent());

            return true;

        } catch (UnrecoverableKeyException e) {
            // An unrecoverable stored key maps to 1007 with the keys-invalidated message; any
            // other error maps to code 2.
            captureFailed(1007,
                    getContext().getString(R.string.error_keys_invalidated));

            return false;
        } catch (Exception e) {
            captureFailed(2, "");

            return false;
        }

    }

    public void enrolWithFlam() throws Exception {

        Log.d("DAON", "FLAM");

        // Key property flags passed to IXAFactor
        int keyFlags = 0;

        if (!IXABiometricFactor.isEnrolled(getContext())){
            captureFailed(1001,
                    getContext().getString(R.string.error_no_prints));
            return;
        }

        // The supplied key name becomes the alias; without one, a fixed alias is used.
        setKeyAlias((getKey() == null) ? "daon.fingerprint" : getKey());

        Bundle properties = new Bundle();

        // The attestation challenge arrives as Base64 text and is decoded into bytes for the
        // factor properties. keyStoreOrder is passed through only when it is set.
        String challenge = getExtension("key.attestation.challenge", null);

        if (challenge != null) {
            properties.putByteArray(
                    "key.property.attestation.challenge",
                    Base64.decode(challenge, Base64.DEFAULT));
        }

        String alias = getExtension(
                "keyStoreOrder", null);

        if (alias != null) {
            properties.putString(
                    "keyStoreOrder",
                    alias);
        }

        // Example: with invalidate on, 88 | 4 gives 92, the same value the non-legacy path reaches
        // with a supplied key; with it off, 16 | 4 gives 20. Invalidate also switches getSignature
        // to the keystore lookup.
        if (getBooleanExtension("enrollment.invalidate", false)) {
            keyFlags = 88 | 4;
            setNoFlamMode(true);
        } else {
            keyFlags = 16 | 4;
        }

        setIxaFactor(new IXAFactor(getContext(), getKeyAlias(), keyFlags, properties));
    }

    public boolean checkKeyPresent() throws Exception {

        // Only the first call queries the keystore, looking up the fingerprint alias rather than
        // the keyAlias field; later calls return the cached answer.
        if (getKeyPresent() == null) {

            setKeyPresent(Boolean.valueOf(getKeyStore().hasKey(FingerprintAuthenticator.getKeyAlias(getContext()))));
        }

        return getKeyPresent();
    }

    public Boolean getKeyPresent() {
        return keyPresent;
    }

    public String getKeyAlias(){
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    public void setIxaFactor(IXAFactor ixaFactor) {
        this.ixaFactor = ixaFactor;
    }

    public SecureKeyStore getKeyStore() throws SecurityFactoryException {

        // A new keystore instance is requested on every call, always with the EC algorithm
        // property.
        Bundle properties = new Bundle();

        properties.putString(
                "key.property.algorithm",
                "EC");

        return SecureStorageFactory.getKeyStoreInstance(
                getContext(), properties);
    }

    public byte[] signChallenge(){

        // The fixed bytes use the platform default charset; preCompleteCapture checks only whether
        // the result is null.
        byte[] data = "challenge".getBytes();
        byte[] sig = null;

        try {

            // Uses the signature field as it stands, which getSignature sets only in no-FLAM mode.
            sig = getIxaFactor().sign(signature, data);

        } catch (Exception e) {
            if (e instanceof KeyPermanentlyInvalidatedException) {
                captureFailed(1007, getContext().getString(R.string.error_keys_invalidated));
            } else if (e instanceof UserNotAuthenticatedException) {
                captureFailed(1008, getContext().getString(R.string.error_user_not_authenticated));
            } else if (e.getMessage() != null && e.getMessage().contains("user not authenticated")) {
                // Treated the same as invalidated keys
                captureFailed(1007, getContext().getString(R.string.error_keys_invalidated));
            } else {
                captureFailed(1006, getContext().getString(R.string.error_sign));
            }
        }

        // Returns null on any failure, after captureFailed has recorded the matching code.
        return sig;
    }

    public boolean checkCanaryKey() {

        try {

            // Being true marks this run as the one that creates the key, so cleanup paths may
            // delete it later.
            setKeyCreated(getKey() != null && !checkKeyPresent());

        } catch (UnrecoverableKeyException e) {
            // A corrupted stored key is logged and enrolment continues with keyCreated unchanged;
            // any other error fails with code 2 and stops enrolment.
            Log.w("DAON", "Canary key corrupted. Continue processing.");
        } catch (Exception e) {
            captureFailed(2, "");

            return false;
        }

        return true;
    }

    public void setKeyCreated(boolean keyCreated) {
        this.keyCreated = keyCreated;
    }

    public void removeCreatedKey() {

        // Only keys this run created are deleted. Removal errors are logged and never rethrown, so
        // cancel and error paths still report their failure.
        if (isKeyCreated()) {

            try {

                // Removes the fingerprint alias, not the keyAlias field.
                getKeyStore().removeKey(
                        FingerprintAuthenticator.getKeyAlias(getContext()));

            } catch (KeyStoreException e) {

                Log.w(
                        "DAON",
                        "Failed to remove " +
                                FingerprintAuthenticator.getKeyAlias(getContext()) +
                                " probably because it has been invalidated by the OS");

            } catch (Exception e) {
                Log.e(
                        "DAON",
                        "Failed to remove " +
                                FingerprintAuthenticator.getKeyAlias(getContext()) +
                                ".", e);
            }
        }
    }

    public void finishCapture(CaptureCompleteListener listener) {

        checkIfStarted();

        boolean success = false;

        try {
            // Exceptions go to the listener through throwCaptureCompleteException; a false result
            // returns without completing.
            success = preCompleteCapture(listener);
        } catch (Exception e) {
            throwCaptureCompleteException(e, "Failed to complete authenticator data capture.", listener);
            return;
        }

        if (!success) {
            return;
        }

        completeAuthentication(listener);
    }

    public void completeAuthentication(CaptureCompleteListener listener) {

        try {

            // Registrations skip both resets. Successful authentications reset the global counter,
            // except for the SILENT factor, and then the authenticator's own attempts.
            if (!isRegistration()){

                if (getFactor() != Authenticator.Factor.SILENT) {
                    GlobalAuthAttempts.getInstance().reset();
                }

                resetAttemptsOnSuccess();
            }

            captureComplete(listener);

        } catch (Exception e) {
            throwCaptureCompleteException(e,
                    "Failed to complete authenticator data capture.", listener);
        }
    }

    public void recordFailedAttempt(boolean reenrol, int errorCode, OnAttemptFailedListener listener) {

        try {

            ClientLockingProtocol.LockInfo lockInfo = new ClientLockingProtocol.LockInfo();
            lockInfo.setState(Authenticator.Lock.UNLOCKED);

            // Re-enrol reports are not counted as attempts.
            if (!reenrol) {
                failedAttempts++;
            }

            boolean isLockingEnabled = isLockingEnabled();

            // The global counter grows only for counted failures when locking is off.
            if (!reenrol && !isLockingEnabled) {
                GlobalAuthAttempts.getInstance().increment();
            }

            // Example: with locking off and failedAttempts at 0, the count becomes 1, the global
            // counter increments, and info.attempts and attempt are both 1.
            getResponseExtensions().putInt("info.attempts", failedAttempts);

            Bundle extras = new Bundle();

            if (reenrol) {
                extras.putInt("errorCode", errorCode);
            }

            extras.putInt("attempt", failedAttempts);

            extras.putInt("globalAttempt", GlobalAuthAttempts.getInstance().getValue());

            // Only counted failures with no supplied key and locking on go through
            // onAttemptFailed. Every other case notifies directly and hands the listener an
            // UNLOCKED lock state.
            if (getKey() == null && !reenrol && isLockingEnabled) {

                onAttemptFailed(extras, listener);

            } else {

                notifyVerificationAttemptFailed(extras);

                if (listener != null){
                    listener.onAttemptFailedComplete(new OnAttemptFailedListener.OnAttemptFailedResult(lockInfo, null));
                }
            }

        } catch (Exception e) {

            // Any exception reaches the listener with null lock info; with no listener, the
            // exception is dropped.
            if (listener != null){
                listener.onAttemptFailedComplete(new OnAttemptFailedListener.OnAttemptFailedResult(null, e));
            }
        }
    }
}
