/*
 * Runs a fingerprint capture inside a capture fragment. Lifecycle and visibility callbacks keep
 * showing, paused and startRequested in step and call start, which runs authenticate once per
 * request until authentication completes. authenticate checks enrollment and works out whether
 * this is an initial registration from the key and the stored auth key. It then builds a flag word
 * and either constructs an IXAFactor and completes at once, or starts an IXABiometricFactor whose
 * handler reports attempts, completion and failure. Failures pass through
 * endCaptureWithAuthenticationFailure and captureFailed, which map codes to messages, count
 * attempts and cancel the running factor on lockout. stop and error paths remove the auth key when
 * an initial registration did not complete.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualevik.sdk.authenticator.GlobalAuthAttempts;
import com.qualevik.sdk.authenticator.R;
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

public class RegisterFingerprintFragment extends CaptureFragment {

    /**
     * True while capture is active on screen; the callbacks below call start only when it turns
     * true and stop only when it turns false.
     */
    public boolean showing;
    /**
     * Set when onPause stops a showing capture, so that onStart restarts it even when the fragment
     * is managed.
     */
    public boolean paused;
    /**
     * start proceeds only while this is true and clears it, so each request from a callback leads
     * to at most one authenticate call.
     */
    public boolean startRequested;
    public boolean initialRegistration;
    public int attempt;
    public boolean isAuthenticationComplete = false;
    /**
     * Set by onStart so the onResume that follows does not start a second time; onResume clears it
     * when it skips.
     */
    public boolean skipNextResume;
    /**
     * Set by cancelFragmentOnLockout for codes 7 or 2003 and cleared by start;
     * endCaptureWithAuthenticationFailure ignores a code 7 failure while it is set.
     */
    public boolean lockedOutBySdk;
    public IXABiometricFactor fp;
    public Delay fragmentFinishDelay = Delay.DEFAULT;
    /**
     * Null means the key store has not been asked yet; isFingerprintAuthKeyPresent fills it in on
     * first use.
     */
    public Boolean authKeyPresent = null;
    /**
     * Set when a failure is reported through endCaptureWithAuthenticationFailure and cleared at
     * the start of each authenticate; while it is set, stop does nothing.
     */
    public boolean authFailed = false;

    public RegisterFingerprintFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.daon_fingerprint, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a capture that is showing is paused. The paused flag lets onStart restart it even
        // in managed mode.
        if (showing) {
            showing = false;
            paused = true;
            stop();
        }
    }

    @Override
    public void onResume() {
        // In managed mode the resume starts capture only when setMenuVisibility last reported the
        // fragment visible.
        super.onResume();

        // onStart has already handled starting, so the resume that follows it is skipped.
        if (!skipNextResume && (!isManaged() || mManagedVisible)) {
            showing = true;
            paused = false;
            startRequested = true;
            start();
        } else {
            skipNextResume = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        skipNextResume = true;
        // Unmanaged fragments always start here. Managed ones start only after a pause; otherwise
        // setMenuVisibility and onVisible start them.
        if (!isManaged() || paused) {
            showing = true;
            paused = false;
            startRequested = true;
            start();
        }
    }

    @Override
    public void onVisible(boolean visible) {
        Log.d("fingerfragment", "onVisible(). visible = " + visible + ", showing = " + showing);
        // The showing checks make repeated calls with the same value no-ops. For example,
        // onVisible(true) after onStart has already set showing does not start twice.
        if (visible) {
            if (showing == false) {
                showing = true;
                startRequested = true;
                start();
            }
        } else {
            if (showing == true) {
                showing = false;
                stop();
            }
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        Log.d("fingerfragment", "setMenuVisibility(). visible = " + visible);
        super.setMenuVisibility(visible);
        // Recorded before anything else because the polling thread and the posted runnable both
        // read it to decide whether to go on.
        mManagedVisible = visible;
        if (visible) {
            if (isFragmentUIActive()) {
                onVisible(true);
            } else {
                // Wait for the fragment UI to become active before showing.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Polls every 500 ms until the UI is active, visibility is lost or
                            // the fragment is destroyed. If the wait is interrupted, the loop
                            // ends and the post still runs.
                            while (mManagedVisible && !destroyed && !isFragmentUIActive()) {
                                synchronized (semaphore) {
                                    semaphore.wait(500);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("DAON", "THREAD: " + e.getMessage());
                        }
                        // Runs onVisible through the handler rather than on the polling thread.
                        // Visibility and destruction are checked again because either may have
                        // changed during the wait.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mManagedVisible && !destroyed) {
                                    onVisible(true);
                                }
                            }
                        });
                    }
                }).start();
            }
        } else {
            // When hidden, stop runs only if the UI is active.
            if (isFragmentUIActive()) {
                onVisible(false);
            }
        }
    }

    @Override
    public void start() {
        // Both checks must pass. Once authentication completes, later start calls do nothing even
        // if a new start was requested.
        if (startRequested == true) {
            if (isAuthenticationComplete == false) {
                // Clears the lockout mark from any earlier attempt before a new one begins.
                lockedOutBySdk = false;
                startRequested = false;
                Log.d("fingerfragment", "start()");
                super.start();
                stopWatch.start();
                Log.d("fingerfragment", "call authenticate with no delay");
                authenticate();
            }
        }
    }

    public void stop() {
        Log.d("fingerfragment", "stop()");
        // Nothing to clean up after an authentication failure.
        if (authFailed == false) {
            // Cancels the running factor first, so the code 5 result and cancelCapture below act
            // on a stopped capture.
            createEventReceiver();
            // With cancelOnLoseFocus set, losing focus before completion reports code 5.
            // getStatusMessage maps code 5 to the cancel message, and onAuthenticationResult shows
            // no message for it but still removes an initial-registration key. The capture is then
            // cancelled.
            if (getBooleanExtension("cancelOnLoseFocus", false) && !isAuthenticationComplete && !isCancelledByParentActivity()) {
                Log.d("fingerfragment", "Cancel on pause");
                onAuthenticationResult(new FingerprintResult(5));
                cancelCapture();
            } else {
                // Remove the key of an initial registration that did not complete.
                if (initialRegistration && !isAuthenticationComplete) {
                    deleteFingerprintAuthKey();
                }
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void onAuthenticationError() {
        // Any non-zero result during an initial registration removes the auth key that was just
        // created.
        if (initialRegistration) {
            deleteFingerprintAuthKey();
        }
    }

    public void onAuthenticationResult(FingerprintResult result) {
        // Code 0 shows the enrolment-complete message. Any other code except 5 shows its status
        // message from getStatusMessage.
        if (result.getCode() == 0) {
            showMessage(R.string.fingerprint_enroll_complete, false);
        } else {
            onAuthenticationError();
            if (result.getCode() != 5) {
                showMessage(getStatusMessage(result.getCode()), false);
            }
        }
    }

    public class FingerprintResult {
        public final int code;
        public FingerprintResult(int code) {
            this.code = code;
        }
        public int getCode() { return code; }
    }

    public Delay getFragmentFinishDelay() {
        return fragmentFinishDelay;
    }

    public void setFragmentFinishDelay(Delay fragmentFinishDelay) {
        this.fragmentFinishDelay = fragmentFinishDelay;
    }

    public static void cancelAuthentication(RegisterFingerprintFragment fragment) {
        // Static entry point that stops the fragment's running factor through createEventReceiver.
        fragment.createEventReceiver();
    }

    public static boolean isShowingFor(RegisterFingerprintFragment fragment) {
        return fragment.showing;
    }

    @Override
    public String getCounterStorageId() {
        // The same preference key is removed in onAuthenticationComplete, so a success clears the
        // stored failure count.
        return "PREFS_DAON_FingerprintCounter";
    }

    @Override
    public void onAttempt(int attempt, boolean isLastAttempt) {
        // Only the last allowed attempt shows a warning; earlier attempts show nothing here.
        if (isLastAttempt) {
            showMessage(R.string.fingerprint_verify_warning, false);
        }
    }

    public boolean isFingerSdkLocking() {
        return getBooleanExtension("sdk.locking", false);
    }

    public SecureKeyStore getAuthKeyStore() throws SecurityFactoryException {
        // A new configuration asking for the EC algorithm is built on every call, and the store is
        // fetched again each time.
        Bundle keyConfig = new Bundle();
        keyConfig.putString("key.property.algorithm", "EC");
        return SecureStorageFactory.getKeyStoreInstance(getContext(), keyConfig);
    }

    /**
     * Check if the Fingerprint Authentication Key is present. The result is cached.
     */
    public boolean isFingerprintAuthKeyPresent() throws Exception {
        if (authKeyPresent == null) {
            authKeyPresent = getAuthKeyStore().hasKey(FingerprintAuthenticator.getKeyAlias(getContext()));
        }
        return authKeyPresent;
    }

    /**
     * Delete the fingerprint authentication key
     */
    public void deleteFingerprintAuthKey() {
        try {
            Log.d("fingerfragment", "deleteFingerprintAuthKey()");
            // Never throws. A KeyStoreException is logged as a warning, and any other exception is
            // logged as an error.
            getAuthKeyStore().removeKey(FingerprintAuthenticator.getKeyAlias(getContext()));
        } catch (KeyStoreException e) {
            // Unable to remove the key, log warning and continue.
            Log.w("DAON", "Failed to remove " + FingerprintAuthenticator.getKeyAlias(getContext()) + " probably because it has been invalidated by the OS");
        } catch (Exception e) {
            Log.e("DAON", "Failed to remove " + FingerprintAuthenticator.getKeyAlias(getContext()) + ".", e);
        }
    }

    public boolean cancelFragmentOnLockout(int code) {
        boolean lockout = false;
        // Codes 7 and 2003 always set lockedOutBySdk, but the method returns true only when
        // managed. For example, code 2003 unmanaged marks the lockout and returns false.
        if(code == 7 || code == 2003) {
            Log.d("fingerfragment", "cancel fragment on lockout");
            lockedOutBySdk = true;
            if(isManaged()) {
                lockout = true;
            }
        }
        return lockout;
    }

    @Override
    public void captureFailed(int code, String message, long delay) {
        // The running factor is cancelled before the superclass reports the failure.
        if (cancelFragmentOnLockout(code)) {
            Log.d("fingerfragment", "Cancel fingerprint dialog on lock.");
            createEventReceiver();
        }
        super.captureFailed(code, message, delay);
    }

    public void notifyVerificationAttemptFailed() {
        // notifyParent is false here, so the global attempt counter goes up unless sdk.locking is
        // set.
        notifyVerificationAttemptFailed(false, 0);
    }

    /**
     * Starts fingerprint authentication, or registers the keys directly
     * when silent registration applies.
     */
    public void authenticate() {
        Log.d("fingerfragment", "authenticate()");
        // Cleared so that stop does its cancel and key cleanup again for this run.
        authFailed = false;
        setMessagingEnabled(true);
        // Without an enrolled fingerprint, capture ends with code 1001 and nothing else is tried.
        if (IXABiometricFactor.isEnrolled(getContext()) == false) {
            endCaptureWithError(1001, getString(R.string.error_no_prints));
        } else {
            // initialRegistration is true only when a key is set and no auth key is stored yet. An
            // UnrecoverableKeyException leaves the previous value; any other exception ends with
            // code 2.
            try {
                //Determine initialRegistration status prior to generating the key.
                initialRegistration = (getKey() != null) && !isFingerprintAuthKeyPresent();
            } catch(UnrecoverableKeyException e) {
                //To allow processing to continue.
                Log.w("DAON", "Canary key corrupted. Continue processing.");
            } catch(Exception e) {
                endCaptureWithError(2, "");
                return;
            }
            Log.d("fingerfragment", "authenticate(): initialReg = " + initialRegistration);
            // Worked values: with a key the base is 24, without one 26. enrollment.invalidate
            // defaults to true and ORs in 0x40, giving 88 or 90. Silent registration needs a key
            // and adds 4, giving 92.
            int flags = 24;
            String key = getKey();
            try {
                if (key == null) {
                    flags = 26;
                }
                boolean invalidate = getBooleanExtension("enrollment.invalidate", true);
                if(invalidate) {
                    flags |= 0x40;
                }
                boolean silentRegistration = isSilentRegistration();
                if (silentRegistration) {
                    flags |= 4;
                    try {
                        // If the auth key cannot be recovered, a new alias is created and the
                        // construction retried once. A second failure falls to the outer catches.
                        new IXAFactor(getActivity(), FingerprintAuthenticator.getKeyAlias(getContext()), flags, null);
                    } catch (UnrecoverableKeyException e) {
                        //Auth key is unrecoverable: continue with a new alias.
                        FingerprintAuthenticator.createAuthKeyAlias(getContext());     // produce a new alias
                        new IXAFactor(getActivity(), FingerprintAuthenticator.getKeyAlias(getContext()), flags, null);
                    }
                    // Marked complete before completeCaptureAndRegisterKeys so that later start
                    // calls do not authenticate again.
                    isAuthenticationComplete = true;
                    completeCaptureAndRegisterKeys(0);
                } else {
                    try {
                        // Without a key, an unrecoverable auth key ends with code 1002 instead of
                        // retrying with a new alias.
                        fp = new IXABiometricFactor(this, FingerprintAuthenticator.getKeyAlias(getContext()), flags, null);
                    } catch (UnrecoverableKeyException e) {
                        //Auth key is unrecoverable: continue with a new alias if a key is set.
                        if (getKey() == null) {
                            endCaptureWithError(1002, getString(R.string.error_device_lock_disabled));
                            return;
                        } else {
                            FingerprintAuthenticator.createAuthKeyAlias(getContext());     // produce a new alias
                            fp = new IXABiometricFactor(this, FingerprintAuthenticator.getKeyAlias(getContext()), flags, null);
                        }
                    }

                    // The same fixed challenge bytes are set before every authenticate call.
                    fp.setChallenge("challenge".getBytes());

                    fp.authenticate(new IXAAuthenticationHandler() {

                        @Override
                        public void onAuthenticationAttempt(int attempt) {

                            Log.d("fingerfragment", "onAuthenticationAttempt(" + attempt + ")");
                            // Stored on the fragment because notifyVerificationAttemptFailed
                            // writes it to info.attempts and to the bundle it sends.
                            RegisterFingerprintFragment.this.attempt = attempt;
                            notifyVerificationAttemptFailed();
                        }

                        @Override
                        public void onAuthenticationComplete(byte[] bytes) {

                            Log.d("fingerfragment", "onAuthenticationComplete()");

                            // Set first so that a stop or start caused by the steps below sees the
                            // capture as finished and skips key removal.
                            isAuthenticationComplete = true;
                            //Remove fingerprint counter on successful authentication.
                            if(getContext() != null) {
                                // The getContext check skips the counter reset if the fragment has
                                // already been detached.
                                SharedPreference.remove(getContext(), "PREFS_DAON_FingerprintCounter");
                            }
                            if (getBooleanExtension("cancelFragmentOnAuthComplete", false)) {
                                cancelAuthentication(RegisterFingerprintFragment.this);
                            }

                            onAuthenticationResult(new FingerprintResult(0));
                            // Completion waits for the configurable finish delay, which defaults
                            // to Delay.DEFAULT.
                            completeCaptureAndRegisterKeys(0, 0, getFragmentFinishDelay());
                        }

                        @Override
                        public void onAuthenticationFailed(int code, CharSequence charSequence) {
                            Log.d("fingerfragment", "onAttemptFailed(" + code + ")");
                            // Every handler failure takes the authFailed path, which marks the
                            // fragment so stop skips its cleanup.
                            endCaptureWithAuthenticationFailure(code);
                        }
                    });
                }
            } catch(IllegalStateException e) {
                // Both IllegalStateException and InvalidAlgorithmParameterException end with code
                // 1002. Any other exception ends with code 2 and an empty message.
                endCaptureWithError(1002, getString(R.string.error_device_lock_disabled));
            } catch (InvalidAlgorithmParameterException e) {
                endCaptureWithError(1002, getString(R.string.error_device_lock_disabled));
            } catch (Exception e) {
                Log.e("DAON", "Finger authenticate exception: " + e.getMessage(), e);
                endCaptureWithError(2, "");
            }
        }
    }


    /**
     * Ends the capture process and sends the message to the invoking activity.
     *
     * @param code the failure code
     */
    public void endCaptureWithAuthenticationFailure(int code) {
        // Set before anything else so a stop triggered while the failure is reported does no
        // further cancel or key removal.
        authFailed = true;
        FingerprintResult result = new FingerprintResult(code);

        // The result goes first, showing the status message and removing an initial-registration
        // key before any attempt accounting.
        onAuthenticationResult(result);
        boolean notifyFailure = true;
        String errorString = getStatusMessage(code);

        // Codes 5 and 10 count as a failed attempt only when verificationAttemptOnCancel is set.
        // For example, code 7 always notifies the parent with errorCode 7.
        if (isVerificationAttemptOnCancel() ||
                (code != 5 && code != 10)) {
            notifyVerificationAttemptFailed(true, code);
        }

        //If managed - only notify of failure if not cancelled.
        if(isManaged() && (code == 5 || code == 10)) {
            notifyFailure = false;
        }
        // A code 7 that arrives after lockedOutBySdk was set stops here, after the result and
        // attempt notice but before captureFailed.
        if(code == 7) {
            if(lockedOutBySdk) {
                //Locked out by SDK already, so do not process the failure.
                Log.d("fingerfragment", "Already locked out by SDK. Don't process failure.");
                return;
            }
        }
        if(code == 7) {
            Log.d("fingerfragment", "Cancel fingerprint dialog on lock.");
            // A code 7 lockout cancels the running factor before the failure is reported.
            createEventReceiver();
        }
        //Do not report a failure for a cancel.
        if (code != 5) {
            // Uses the four-argument captureFailed, which passes notifyFailure along. For example,
            // a managed fragment with code 10 reports it with notifyFailure false.
            captureFailed(code, errorString, 0l, notifyFailure);
        }
    }

    public void endCaptureWithError(int code, String errorString) {
        // Goes through the overridden captureFailed, so lockout codes would also cancel the
        // running factor.
        captureFailed(code, errorString, 0);
    }

    public void cancelCapture() {
        // Cancels first, then reports code 5 with no message and no delay.
        createEventReceiver();
        captureFailed(5, null, 0l);
    }

    private void createEventReceiver() {
        Log.d("fingerfragment", "cancelFingerprintAuthentication");
        // Acts only when fp is set and an activity is attached. Setting fp to null makes later
        // calls no-ops.
        if(fp != null && getActivity() != null) {
            fp.cancel();
            fp = null;
        }
    }


    /**
     * Determines if this is a silent registration request.
     *
     * @return true if silent registration should be attempted.
     */
    public boolean isSilentRegistration() {
        // Either extension enables silent registration, but only when a key is set.
        return (getBooleanExtension("silent.registration", false) || getBooleanExtension("silent",false))
                && (getKey() != null);
    }

    public boolean isVerificationAttemptOnCancel() {
        return getBooleanExtension("verificationAttemptOnCancel", false);
    }

    public String getStatusMessage(int code) {
        //Stop text from being added if activity is closing.
        if (getActivity() != null && isAdded()) {
            switch (code) {
                case 5:
                case 10:
                    return getString(R.string.error_cancel);
                case 7:
                    return getString(R.string.error_lockout);
                case 9:
                    return getString(R.string.error_permanent_lockout);
                case 3:
                    return getString(R.string.error_timeout);
                case 1001:
                    return getString(R.string.error_no_prints);
                case 1002:
                    return getString(R.string.error_device_lock_disabled);
                case 1003:
                    return getString(R.string.error_no_private_key);
                case 1004:
                    return getString(R.string.error_no_challenge);
                case 1005:
                    return getString(R.string.error_no_keys);
                case 1006:
                    return getString(R.string.error_sign);
                case 1007:
                    return getString(R.string.error_keys_invalidated);
                case 1008:
                    return getString(R.string.error_user_not_authenticated);
                case 1009:
                    return getString(R.string.error_permission_denied);
                case 1:
                    return getString(R.string.error_hw_unavailable);
                default:
                    return getString(R.string.error_cancel);
            }
        }
        //Return null to stop message show.
        return null;
    }

    public void notifyVerificationAttemptFailed(boolean notifyParent, int reason) {
        boolean fingerSdkLocking = isFingerSdkLocking();
        // The global counter goes up only for plain attempt notices (notifyParent false) when
        // sdk.locking is off. For example, that case increments it and sends a bundle without
        // errorCode through the handler ID with no delay.
        if (!notifyParent && !fingerSdkLocking) {
            GlobalAuthAttempts.getInstance().increment();
        }
        getInfoExtensions().putInt("info.attempts", attempt);
        Bundle bundle = new Bundle();
        if (notifyParent) {
            bundle.putInt("errorCode", reason);
        }
        bundle.putInt("attempt", attempt);
        bundle.putInt("globalAttempt", GlobalAuthAttempts.getInstance().getValue());

        // The SDK counts failures itself only when locking in the SDK without a key.
        if (getKey() == null && !notifyParent && fingerSdkLocking) {
            // The SDK's own failure counter is checked using the fragment finish delay.
            incrementFailuresAndCheckForLock(bundle, getFragmentFinishDelay());
        } else {
            notifyVerificationAttemptFailed(getHandlerID(), bundle, 0);
        }
    }
}
