/*
 * Runs one capture step of an authenticator and reports how it ends. It counts failures in
 * persisted counters and asks storage to lock the authenticator at the maximum. It checks for or
 * creates an EC key in a secure key store and, for non-standard types, encrypts capture data.
 * Outcomes go to the AuthenticationBroker, gated by messagingEnabled so a final response is sent
 * once, and to the hosting activity's CaptureCallback after a delay. Settings come from the
 * fragment arguments and their extensions bundle. Unmanaged fragments start in onStart; managed
 * ones start when setMenuVisibility reports them visible.
 */
package com.qualevik.sdk.authenticator.capture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.GlobalAuthAttempts;
import com.qualevik.sdk.authenticator.VerificationAttemptParameters;
import com.qualevik.sdk.authenticator.authenticator.GlobalSettings;
import com.qualevik.sdk.authenticator.capture.ados.CDEM1CaptureDataEncryptor;
import com.qualevik.sdk.authenticator.capture.ados.CaptureDataEncryptor;
import com.qualevik.sdk.authenticator.capture.ados.IServerAuthenticationErrorMapper;
import com.qualevik.sdk.authenticator.capture.ados.ServerAuthenticationErrorMapper;
import com.qualevik.sdk.authenticator.common.R;
import com.qualevik.sdk.authenticator.controller.AuthenticationInstance;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.messaging.AuthenticationBroker;
import com.qualevik.sdk.authenticator.util.BusyIndicator;
import com.qualevik.sdk.authenticator.util.EventHandler;
import com.qualevik.sdk.authenticator.util.EventReceiver;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.qualevik.sdk.authenticator.util.StopWatch;
import com.qualevik.sdk.crypto.SecureKeyStore;
import com.qualevik.sdk.crypto.SecureStorageFactory;
import com.google.android.material.snackbar.Snackbar;

/**
 * Subclasses supply the capture itself through start(), and may override the no-op hooks onAttempt
 * and onVisible and validateAdosSuccessResponse, which accepts every success.
 */
public abstract class CaptureFragment extends Fragment implements VerificationAttemptParameters, EmbeddedView, CaptureArguments, AuthenticationInstance {

    /**
     * Used when the extensions carry no lock.max.attempts value, so the fifth failure triggers the
     * lock check in incrementFailuresAndCheckForLock.
     */
    public static final int DEFAULT_MAX_ATTEMPTS = 5;
    /**
     * Baseline subtracted from callback delays before they are passed to the broker as its wait;
     * with the DEFAULT delay of 500 the broker wait is 500 - 500 = 0.
     */
    public static final int DELAY_MILLIS = 500;

    /**
     * Created and registered in onAttach and unregistered in onDestroy; it reacts only to events
     * whose HandleId matches this fragment's handler id.
     */
    public EventReceiver eventReceiver;
    /**
     * Set by cancel() and cleared at every onStart.
     */
    public boolean cancelled;
    public boolean cancelledByParent;
    /**
     * Keeps the obscured-window dialog to one showing; set after showOverlayAlert and cleared in
     * onActivityResult for request code 0.
     */
    public boolean overlayAlertShown;
    public AlertDialog overlayDialog;
    /**
     * Result info given to callbacks and the broker and saved under the extensions storage name:
     * attempts, lock state, error code and message, key attestation, store types, timing and the
     * token.
     */
    public Bundle infoBundle = new Bundle();
    public CaptureCallback callback;
    public IServerAuthenticationErrorMapper errorMapper = ServerAuthenticationErrorMapper.getInstance();
    /**
     * Bound to the looper of the thread that constructs the fragment; UI feedback and delayed
     * callbacks are posted through it, including from the key-creation and polling threads.
     */
    public Handler handler = new Handler();
    /**
     * Started at every onStart and stopped into infoBundle when capture completes or fails.
     */
    public StopWatch stopWatch;
    /**
     * Set by the byte-array completion overloads and passed to the encryptor in captureComplete
     * for non-standard types.
     */
    public byte[] captureData;
    public byte[] captureIv;
    /**
     * Saved so later steps can use it: captureComplete shows failureMessageId when encryption
     * fails, and the TerminateUI handler shows successMessageId.
     */
    public int failureMessageId;
    public int successMessageId;

    /**
     * Local mirror of the persisted failure counter; set from getAttempts and set to 0 after a
     * lock or a standard completion.
     */
    public int attempts = 0;
    public int regAttempts = 0;
    /**
     * Delay saved by the capture-data overload; the TerminateUI handler applies it when a success
     * arrives.
     */
    public int delayMillis;
    /**
     * Monitor the visibility-polling thread waits on for up to 500 ms per check.
     */
    public Object semaphore = new Object();
    public CaptureDataEncryptor dataEncryptor = new CDEM1CaptureDataEncryptor();

    /**
     * Volatile because the polling thread reads it while setMenuVisibility writes it.
     */
    public volatile boolean mManagedVisible = false;
    /**
     * Volatile for the same reason; once set, the polling thread stops and a pending posted start
     * is skipped.
     */
    protected volatile boolean destroyed;
    /**
     * Read again from GlobalSettings at every onStart.
     */
    public boolean overlayDetectionEnabled = false;
    /**
     * Gate for broker messages. Completion, terminate and terminating failures clear it so only
     * one final response is sent. An incoming event for this handler sets it again, and so does
     * cancel().
     */
    public boolean messagingEnabled = true;

    /**
     * convertToMillis maps these to NONE 0, DEFAULT 500, SHORT 1500, MEDIUM 2500 and LONG 3500
     * milliseconds.
     */
    public enum Delay {
        NONE,
        DEFAULT,
        SHORT,
        MEDIUM,
        LONG
    }

    public enum ExplicitPermission {
        GRANTED,
        DENIED
    }

    /**
     * Outcome once the attempt maximum is reached: storage set a temporary or permanent lock, or
     * returned neither.
     */
    public enum LockState {
        TEMPORARY,
        PERMANENT,
        MAX_ATTEMPTS
    }

    /**
     * secondsUntilUnlocked carries the storage's temporary lock time only for TEMPORARY; the
     * one-argument constructor sets it to 0.
     */
    public class LockCheckResult {

        public final int secondsUntilUnlocked;

        public LockCheckResult(LockState state) {
            this.state = state;
            this.secondsUntilUnlocked = 0;
        }

        public LockCheckResult(LockState state, int secondsUntilUnlocked) {
            this.state = state;
            this.secondsUntilUnlocked = secondsUntilUnlocked;
        }

        public int getSecondsUntilUnlocked() {
            return secondsUntilUnlocked;
        }

        public LockState getState() {
            return state;
        }

        public final LockState state;
    }

    public CaptureFragment() {
        stopWatch = new StopWatch("info.time");
    }

    /**
     * Events for other handler ids are ignored. A matching event clears the busy indicator and
     * re-enables messaging, so the reply it triggers can still be sent after an earlier completion
     * closed messaging.
     */
    private EventReceiver createEventReceiver() {
        return new EventReceiver() {

            @Override
            public void onEventReceived(String eventName, Bundle eventData) {
                // Filter the event based on HandlerId
                if (eventData != null && eventData.getString("HandleId", null).equals(getHandlerID())) {
                    onAuthenticateWait(false);
                    setMessagingEnabled(true);

                    // A server failure is routed through the same parsing as a rejected success
                    // below.
                    if (eventName.equals("AdosUserAuthFailed")) {
                        onUserAuthenticationFailed(eventData);
                    }

                    if (eventName.equals("TerminateUI")) {
                        boolean success = eventData.getBoolean("AuthSuccess", false);

                        // A success that validateAdosSuccessResponse rejects is treated as a
                        // failure, and the stored capture data is kept.
                        if (success && !validateAdosSuccessResponse(eventData)) {
                            onUserAuthenticationFailed(eventData);
                        } else {
                            clearCaptureData();

                            // Only a success waits for the saved delayMillis; a failure terminates
                            // at once. Example: a saved delay of 1500 gives a 1500 ms wait for
                            // both the broker and the callback.
                            long delay = success ? getDelayMillis(CaptureFragment.this) : 0;

                            notifyTerminateComplete(delay);

                            if(success) {
                                reportCaptureSucceeded(getSuccessMessageId(CaptureFragment.this));
                            }

                            // Runs for success and failure alike. Managed fragments get no
                            // callback here because onAttach binds callback only for unmanaged
                            // ones.
                            if (!isManaged()) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onCaptureComplete(getInfoExtensions());
                                    }
                                }, delay);
                            }
                        }
                    }

                }
            }
        };
    }

    public boolean validateAdosSuccessResponse(Bundle eventData) {
        return true;
    }

    /**
     * Static accessors let the anonymous receiver and touch listener read and write instance
     * state.
     */
    public static int getDelayMillis(CaptureFragment captureFragment) {
        return captureFragment.delayMillis;
    }

    public static int getSuccessMessageId(CaptureFragment captureFragment) {
        return captureFragment.successMessageId;
    }

    public static boolean setOverlayAlertShown(CaptureFragment captureFragment, boolean overlayAlertShown) {
        return captureFragment.overlayAlertShown = overlayAlertShown;
    }

    public static boolean isOverlayAlertShown(CaptureFragment captureFragment) {
        return captureFragment.overlayAlertShown;
    }

    /**
     * Called only once the maximum is reached. It overwrites the UNLOCKED status written by
     * addFailedAttemptParams and adds tempLockSeconds only for a TEMPORARY lock.
     */
    public void addFailedAttemptLockedParams(Bundle extras, Authenticator.Lock lockStatus, int tempLockSeconds) {
        extras.putString("lockStatus", lockStatus.toString());
        if (lockStatus == Authenticator.Lock.TEMPORARY) {
            extras.putInt("tempLockSeconds", tempLockSeconds);
        }
    }

    /**
     * Fills the fields sent with every verification failure. Example: with a maximum of 5 and the
     * third failure, attempt is 3 and attemptsRemaining is 2.
     */
    public void addFailedAttemptParams(Bundle extras) {
        extras.putInt("attempt", attempts);
        // This can go negative when the stored counter exceeds lock.max.attempts, because the
        // counter is reset only when the authenticator locks.
        extras.putInt("attemptsRemaining", getMaxAttempts() - attempts);
        extras.putInt("globalAttempt", GlobalAuthAttempts.getInstance().getValue());
        extras.putString("lockStatus", "UNLOCKED");
    }

    /**
     * Messaging is re-enabled first so the cancel reaches the broker even after an earlier final
     * response. It then reports status 5 with no delay and terminateUI true, which closes
     * messaging again.
     */
    @Override
    public void cancel() {
        cancelled = true;
        messagingEnabled = true;
        captureFailed(5, null, 0);
    }

    /**
     * Tells setMenuVisibility whether a managed fragment can start now or must wait for its UI.
     */
    public boolean isFragmentUIActive() {
        return isAdded() && !isDetached() && !isRemoving() && isVisible();
    }

    /**
     * Does nothing when detached. A managed fragment completes only while mManagedVisible is set;
     * otherwise the result is dropped.
     */
    public void captureComplete(Delay delay) {
        if (getActivity() != null && isAdded()) {
            if (isManaged()) {
                if (mManagedVisible) {
                    captureComplete(convertToMillis(delay));
                }
            } else {
                captureComplete(convertToMillis(delay));
            }
        }
    }

    public void captureFailed(int statusCode, String errorMessage, Delay delay, boolean terminateUI) {
        captureFailed(statusCode, errorMessage, convertToMillis(delay), terminateUI);
    }

    public boolean checkPermissions(String permission) {
        return checkPermissions(permission, 0);
    }

    /**
     * Returns true when the permission is already granted or there is no activity. Otherwise it
     * starts a permission request with the given code and returns false, so the caller must wait
     * for the request result.
     */
    public boolean checkPermissions(String permission, int requestCode) {
        boolean result = true;
        Activity activity = getActivity();
        if (activity != null && getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, requestCode);
            result = false;
        }
        return result;
    }

    /**
     * Removes the stored capture scheme, iv, data and data key from the extensions bundle saved
     * for the activity; runs before a terminate and on standard completion.
     */
    public void clearCaptureData() {
        String[] keys = {
                "capture.schemeId",
                "capture.iv",
                "capture.data",
                "capture.cdek"
        };
        StorageUtils.clearKeysFromBundle(getActivity(), "extensions", keys);
    }

    /**
     * Message ids of 0 make showMessage skip both the success and failure snackbars.
     */
    public void completeCaptureAndRegisterKeys() {
        completeCaptureAndRegisterKeys(0, 0);
    }

    /**
     * Unlike the two-id Delay overload, this path does not check for an activity or managed
     * visibility.
     */
    public void completeCaptureAndRegisterKeys(Delay delay) {
        completeCaptureAndRegisterKeys(convertToMillis(delay));
    }

    public void completeCaptureAndRegisterKeys(int delayMillis) {
        completeCaptureAndRegisterKeys(0, 0, delayMillis);
    }

    /**
     * Raises the enrollment count in storage before the key step; if storage throws, the exception
     * reaches the caller and no key work happens.
     */
    public void completeRegistration(int successMessageId, int failureMessageId) throws Exception {
        completeRegistration(successMessageId, failureMessageId, DELAY_MILLIS);
    }

    public void completeRegistration(int successMessageId, int failureMessageId, Delay delay) throws Exception {
        completeRegistration(successMessageId, failureMessageId, convertToMillis(delay));
    }

    /**
     * delay must not be null, because switching on a null enum throws NullPointerException.
     */
    public int convertToMillis(Delay delay) {
        switch (delay) {
            case NONE:
                return 0;
            case DEFAULT:
                return DELAY_MILLIS;
            case SHORT:
                return 1500;
            case MEDIUM:
                return 2500;
            case LONG:
                return 3500;
            default:
                return DELAY_MILLIS;
        }
    }

    /**
     * Each call increments: it reads the persisted counter, adds one and writes it back, so
     * calling it records a failure. A stored 2 becomes 3 and 3 is returned.
     */
    public int getAttempts() {
        String identifier = getCounterStorageId();
        int attempt = SharedPreference.getInt(getContext(), identifier) + 1;
        SharedPreference.putInt(getContext(), identifier, attempt);
        return attempt;
    }

    /**
     * The verify-specific code wins whenever it is not -1; the general status code is used only
     * when it is.
     */
    public String getAuthError(int statusCodeVerify, int statusCode) {
        if (statusCodeVerify != -1) {
            return errorMapper.getErrorString(getContext(), statusCodeVerify);
        }
        return errorMapper.getErrorString(getContext(), statusCode);
    }

    /**
     * Extension values are stored as strings; Boolean.valueOf gives true only for "true" in any
     * case.
     */
    public boolean getBooleanExtension(String key, boolean defaultValue) {
        Bundle bundle = getExtensions();
        if (bundle != null) {
            String value = bundle.getString(key);
            if (value != null) {
                return Boolean.valueOf(value);
            }
        }
        return defaultValue;
    }

    /**
     * Used as the storage key for lock state and enrollment counts; null without arguments.
     */
    @Override
    public String getAuthenticatorId() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getString("extra.id");
        }
        return null;
    }

    /**
     * Reports "None" when storage holds no enrolment storage type for this authenticator.
     */
    public String getDataStorageType() throws Exception {
        String dataStorageType = StorageUtils.getEnrolmentStorageType(getContext(), getAuthenticatorId());

        if (dataStorageType == null) {
            dataStorageType = "None";
        }
        return dataStorageType;
    }

    /**
     * Double.valueOf throws NumberFormatException on malformed text, so a bad value is not
     * replaced by the default.
     */
    public double getDoubleExtension(String key, double defaultValue) {
        Bundle bundle = getExtensions();
        if (bundle != null) {
            String value = bundle.getString(key);
            if (value != null) {
                return Double.valueOf(value);
            }
        }
        return defaultValue;
    }

    public String getExtension(String key, String defaultValue) {
        Bundle bundle = getExtensions();
        if (bundle == null) {
            return defaultValue;
        }
        return bundle.getString(key, defaultValue);
    }

    /**
     * Null when there are no arguments or no extensions entry; every getter below then returns its
     * default.
     */
    public Bundle getExtensions() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getBundle("extra.extensions");
        }
        return null;
    }

    /**
     * An unknown factor name yields null instead of an exception, as does a missing one.
     */
    public Authenticator.Factor getFactor() {
        Bundle args = getArguments();
        if (args != null) {
            String factorExtra = args.getString("extra.factor");
            if (factorExtra != null) {
                try {
                    return Authenticator.Factor.valueOf(factorExtra);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return null;
    }

    public float getFloatExtension(String key, float defaultValue) {
        Bundle bundle = getExtensions();
        if (bundle != null) {
            String value = bundle.getString(key);
            if (value != null) {
                return Float.valueOf(value);
            }
        }
        return defaultValue;
    }

    /**
     * Identifies this capture in every broker message and filters incoming events; it also serves
     * as the instance id.
     */
    public String getHandlerID() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getString("extra.handler.id");
        }
        return null;
    }

    public Bundle getInfoExtensions() {
        return infoBundle;
    }

    @Override
    public String getInstanceId() {
        return getHandlerID();
    }

    /**
     * As with the other parsed getters, Integer.valueOf throws NumberFormatException on a
     * non-numeric value.
     */
    public int getIntegerExtension(String key, int defaultValue) {
        Bundle bundle = getExtensions();
        if (bundle != null) {
            String value = bundle.getString(key);
            if (value != null) {
                return Integer.valueOf(value);
            }
        }
        return defaultValue;
    }

    /**
     * The key alias checked or created in the key store and sent with a registration completion.
     */
    public String getKey() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getString("extra.key");
        }
        return null;
    }

    /**
     * Sent with an authentication completion in place of the single key.
     */
    public String[] getKeyList() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getStringArray("extra.keys");
        }
        return null;
    }

    public int getMaxAttempts() {
        return getIntegerExtension("lock.max.attempts", DEFAULT_MAX_ATTEMPTS);
    }

    /**
     * The message and the max-attempts text are joined on a new line.
     */
    public String getNoRetriesRemainingMessage(String message) {
        StringBuilder builder = new StringBuilder().append(message).append("\n");
        builder.append(getContext().getString(R.string.authenticator_max_attempts));
        return builder.toString();
    }

    /**
     * Same increment-and-store pattern as getAttempts, applied to the registration counter.
     */
    public int getRegAttempts() {
        String identifier = getRegCounterStorageId();
        int attempt = SharedPreference.getInt(getContext(), identifier) + 1;
        SharedPreference.putInt(getContext(), identifier, attempt);
        return attempt;
    }

    /**
     * Mirrors getFactor: an unknown or missing type name yields null.
     */
    public Authenticator.Type getType() {
        Bundle args = getArguments();
        if (args != null) {
            String typeExtra = args.getString("extra.type");
            if (typeExtra != null) {
                try {
                    return Authenticator.Type.valueOf(typeExtra);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * These overloads default to a 500 ms delay or convert a named Delay.
     */
    public void incrementFailuresAndCheckForLock(Bundle extras) {
        incrementFailuresAndCheckForLock(extras, DELAY_MILLIS);
    }

    public void incrementFailuresAndCheckForLock(Bundle extras, Delay delay) {
        incrementFailuresAndCheckForLock(extras, convertToMillis(delay));
    }

    /**
     * A failure raises the global counter and the persisted per-authenticator counter together.
     * Reaching or passing the maximum moves the stored lock state on and ends the capture.
     */
    public void incrementFailuresAndCheckForLock(Bundle extras, int delayMillis) {
        // The global count rises first, but only the per-authenticator count is compared with the
        // maximum.
        GlobalAuthAttempts.getInstance().increment();
        attempts = getAttempts();
        boolean warnAttempt = isWarnAttempt(attempts);

        onAttempt(attempts, warnAttempt);
        getInfoExtensions().putInt("info.attempts", attempts);

        // Copies the caller's extras so the attempt fields added below do not change the caller's
        // bundle.
        Bundle bundle = new Bundle();
        if (extras != null) {
            bundle.putAll(extras);
        }

        addFailedAttemptParams(bundle);

        // Example with a maximum of 5: failures 1 to 4 send only an attempt-failed message; the
        // fifth asks storage to advance the lock.
        if (attempts >= getMaxAttempts()) {
            try {
                Authenticator.Lock lockStatus = StorageUtils.getDefaultStorage(getContext()).updateLock(getAuthenticatorId());

                // Stays -1 unless the lock is temporary.
                int lockExpiry = -1;
                if (lockStatus == Authenticator.Lock.TEMPORARY) {
                    lockExpiry = StorageUtils.getDefaultStorage(getContext()).getTempLockTime(getAuthenticatorId());
                }

                addFailedAttemptLockedParams(bundle, lockStatus, lockExpiry);

                // The attempt-failed message with the lock status is sent before captureFailed,
                // which closes messaging; its wait is 0.
                notifyVerificationAttemptFailed(getHandlerID(), bundle, 0L);

                boolean locked = lockStatus == Authenticator.Lock.TEMPORARY || lockStatus == Authenticator.Lock.PERMANENT;
                getInfoExtensions().putBoolean("info.locked", locked);

                // reportAuthenticatorLocked shows nothing for TEMPORARY, so the only message
                // naming the seconds is the one passed with status 7.
                if (lockStatus == Authenticator.Lock.TEMPORARY) {
                    reportAuthenticatorLocked(new LockCheckResult(LockState.TEMPORARY, lockExpiry));
                    captureFailed(7, getString(R.string.authenticator_locked_temp, lockExpiry), delayMillis);
                } else if (lockStatus == Authenticator.Lock.PERMANENT) {
                    reportAuthenticatorLocked(new LockCheckResult(LockState.PERMANENT));
                    captureFailed(7, getString(R.string.authenticator_locked), delayMillis);
                } else {
                    reportAuthenticatorLocked(new LockCheckResult(LockState.MAX_ATTEMPTS));
                    captureFailed(2003, getString(R.string.authenticator_max_attempts), delayMillis);
                }
            } catch (Exception e) {
                // Any storage failure ends capture with status 2001 and the exception's message.
                captureFailed(2001, e.getLocalizedMessage(), delayMillis);
            }
        } else {
            notifyVerificationAttemptFailed(getHandlerID(), bundle, 0L);
        }

        // If locked, the stored attempts counter has been reset, so reset the local count too
        if (resetAttempts()) {
            attempts = 0;
        }
    }

    /**
     * Records registration failures under the same info.attempts key used for verification
     * failures.
     */
    public void incrementRegFailures() {
        regAttempts = getRegAttempts();
        getInfoExtensions().putInt("info.attempts", regAttempts);
    }

    /**
     * Touches flagged as passing through an obscured window get false and show the overlay alert
     * once until onActivityResult clears the flag; others get true. The listener is registered
     * only when the host is a CaptureActivity.
     */
    public void initListeners() {
        CaptureActivity.MyOnTouchListener listener = new CaptureActivity.MyOnTouchListener() {

            @Override
            public boolean onTouch(MotionEvent event) {
                if ((event.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED) ==
                        MotionEvent.FLAG_WINDOW_IS_OBSCURED) {
                    if (!CaptureFragment.isOverlayAlertShown(CaptureFragment.this)) {
                        showOverlayAlert();
                        setOverlayAlertShown(CaptureFragment.this, true);
                    }
                    return false;
                }
                return true;
            }
        };

        if (getActivity() instanceof CaptureActivity) {
            ((CaptureActivity) getActivity()).registerMyOnTouchListener(listener);
        }
    }

    /**
     * Reads the shared BusyIndicator, not a state of this fragment.
     */
    public boolean isAuthenticateWait() {
        return BusyIndicator.isBusy();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isCancelledByParentActivity() {
        return cancelledByParent;
    }

    public boolean isExtensionPresent(String key) {
        Bundle bundle = getExtensions();
        return bundle != null && bundle.getString(key) != null;
    }

    /**
     * Managed fragments get no CaptureCallback and start through visibility changes instead of
     * onStart.
     */
    public boolean isManaged() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getBoolean("extra.managed");
        }
        return false;
    }

    public boolean isMessagingEnabled() {
        return messagingEnabled;
    }

    /**
     * Decides whether captureComplete sends a registration or an authentication completion.
     */
    public boolean isRegistration() {
        Bundle args = getArguments();
        return args != null && args.getBoolean("extra.registration", false);
    }

    /**
     * Example: with a maximum of 5 only attempt 3 warns; with a maximum of 3 or less none does.
     */
    public boolean isWarnAttempt(int attempt) {
        return getMaxAttempts() > 3 && attempt == 3;
    }

    /**
     * The event receiver re-enables messaging when a broker event arrives for this handler.
     */
    public void notifyAuthenticateComplete(String handleId, String[] keyNames, Bundle extensions, long wait) {
        if (isMessagingEnabled()) {
            Log.d("fingerfragment", "notifyAuthenticateComplete.");
            AuthenticationBroker.getInstance().notifyAuthenticateComplete(handleId, keyNames, extensions, wait);

            // the response is set successfully, don't send another response.
            setMessagingEnabled(false);
        }
    }

    public void notifyFailed(String handleId, int statusCode, String errorMessage, long wait) {
        notifyFailed(handleId, statusCode, errorMessage, wait, true);
    }

    /**
     * Dropped without notice when messaging is already closed, for example after a completion was
     * sent.
     */
    public void notifyFailed(String handleId, int statusCode, String errorMessage, long wait, boolean terminateUI) {
        if (isMessagingEnabled()) {
            Log.d("fingerfragment", "notifyFailed. SetMessagingEnabled " + (!terminateUI));
            AuthenticationBroker.getInstance().notifyFailed(handleId, statusCode, errorMessage, wait);

            // if terminateUI is false, more responses may be sent to the client
            setMessagingEnabled(!terminateUI);
        }
    }

    public void notifyRegisterComplete(String handleId, String keyName, Bundle extensions, long wait) {
        if (isMessagingEnabled()) {
            Log.d("fingerfragment", "notifyRegisterComplete.");
            AuthenticationBroker.getInstance().notifyRegisterComplete(handleId, keyName, extensions, wait);

            // the response is set successfully, don't send another response.
            setMessagingEnabled(false);
        }
    }

    public void notifyTerminateComplete(long wait) {
        if (isMessagingEnabled()) {
            Log.d("fingerfragment", "notifyTerminateComplete.");
            AuthenticationBroker.getInstance().notifyTerminateComplete(wait);

            // the response is set successfully, don't send another response.
            setMessagingEnabled(false);
        }
    }

    /**
     * Leaves messaging open, so several attempt failures can precede the final response.
     */
    public void notifyVerificationAttemptFailed(String handlerID, Bundle extras, long wait) {
        if (isMessagingEnabled()) {
            Log.d("fingerfragment", "notifyVerificationAttemptFailed.");
            AuthenticationBroker.getInstance().notifyVerificationAttemptFailed(handlerID, extras, wait);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Request code 0 dismisses the overlay dialog and lets it be shown again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            overlayDialog.dismiss();
            overlayAlertShown = false;
        }
    }

    public void onAttempt(int attempt, boolean warn) {
    }

    /**
     * The receiver is registered before the managed check, so managed fragments also get server
     * events. An unmanaged host must implement CaptureCallback or attaching fails with
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        eventReceiver = createEventReceiver();
        EventHandler.getInstance(getActivity()).register(eventReceiver);

        if (isManaged()) {
            return;
        }

        try {
            callback = (CaptureCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement CaptureCallback");
        }
    }

    public void onAuthenticateWait(boolean wait) {
        setBusy(wait);
    }

    /**
     * Closing messaging stops replies from a destroyed fragment, and destroyed ends the polling
     * thread and any pending posted start.
     */
    @Override
    public void onDestroy() {
        Log.d("sttt", "fragment onDestroy");
        destroyed = true;
        super.onDestroy();

        setMessagingEnabled(false);

        if (eventReceiver != null) {
            EventHandler.getInstance(getActivity()).unregister(eventReceiver);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("sttt", "fragment onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    /**
     * By default it shows the server message with the retries left.
     */
    public void onServerAuthenticationFailed(int retriesRemaining, String message) {
        reportRetriesRemaining(retriesRemaining, message);
    }

    /**
     * start() runs at every onStart for unmanaged fragments, so returning to the screen starts
     * capture again; overlay detection is read after that.
     */
    @Override
    public void onStart() {
        Log.d("sttt", "fragment onStart. Handler ID: " + getHandlerID());
        super.onStart();

        // Reset cancelled regardless
        cancelled = false;

        stopWatch.start();

        if (!isManaged()) {
            start();
        }
        overlayDetectionEnabled = GlobalSettings.getInstance().isOverlayDetectionEnabled();
        if (overlayDetectionEnabled) {
            initListeners();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The event data is merged into the extensions so the string-parsing getters can read the
     * status codes and retries. Status 2 ends capture when both codes are missing.
     * retriesRemaining 0 ends it with 2003; a positive value or an absent one (-1) shows a message
     * and leaves capture open.
     */
    public void onUserAuthenticationFailed(Bundle eventData) {
        getExtensions().putAll(eventData);

        int statusCode = getIntegerExtension("authStatusCode", -1);
        int statusCodeVerify = getIntegerExtension("authStatusCode.verify", -1);

        if (statusCode == -1 && statusCodeVerify == -1) {
            captureFailed(2, "ADoS Authentication Status Codes are missing.", DELAY_MILLIS);
            return;
        }

        int retriesRemaining = getIntegerExtension("retriesRemaining", -1);
        String message = getAuthError(statusCodeVerify, statusCode);

        if (retriesRemaining == 0) {
            captureFailed(2003, getNoRetriesRemainingMessage(message), DELAY_MILLIS);
        } else {
            onServerAuthenticationFailed(retriesRemaining, message);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.d("sttt", "fragment onViewStateRestored");
        if (savedInstanceState != null) {
            Log.d("sttt", "fragment onViewStateRestored: saved Instance state != null");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    public void onVisible(boolean visible) {
    }

    /**
     * TEMPORARY has no case, so it shows nothing here.
     */
    public void reportAuthenticatorLocked(LockCheckResult lockResult) {
        switch (lockResult.getState()) {
            case MAX_ATTEMPTS:
                showMessage(R.string.authenticator_max_attempts, false);
                break;

            case PERMANENT:
                showMessage(R.string.authenticator_locked, false);
                break;
        }
    }

    /**
     * Only the title is shown.
     */
    public void reportCaptureFailed(final Exception e, final int title) {
        // User feedback must be shown on the main thread, so post it through the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showMessage(title, false);
            }
        });
    }

    public void reportCaptureSucceeded(final int titleId) {
        // User feedback must be shown on the main thread, so post it through the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showMessage(titleId, false);
            }
        });
    }

    /**
     * Example: 1 appends the single-retry text, 3 appends the plural text formatted with 3, and 0
     * or -1 appends the try-again text.
     */
    public void reportRetriesRemaining(int retriesRemaining, String message) {
        if (retriesRemaining > 0) {
            if (retriesRemaining == 1) {
                StringBuilder builder = new StringBuilder().append(message).append("\n");
                builder.append(getContext().getString(R.string.retry_remaining));
                String errorText = builder.toString();
                showMessage(errorText, false);
            } else {
                StringBuilder builder = new StringBuilder().append(message).append("\n");
                builder.append(getContext().getString(R.string.retries_remaining, retriesRemaining));
                String errorText = builder.toString();
                showMessage(errorText, false);
            }
        } else {
            StringBuilder builder = new StringBuilder().append(message).append("\n");
            builder.append(getResources().getString(R.string.try_again));
            String errorText = builder.toString();
            showMessage(errorText, false);
        }
    }

    /**
     * If reading the lock status throws, the status stays PERMANENT, so the counter is reset and
     * true is returned.
     */
    public boolean resetAttempts() {

        Authenticator.Lock lockStatus = Authenticator.Lock.PERMANENT;
        try {
            lockStatus = StorageUtils.getDefaultStorage(getContext()).getLockStatus(getAuthenticatorId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reset the local attempts counter once the authenticator is locked
        if (lockStatus == Authenticator.Lock.TEMPORARY || lockStatus == Authenticator.Lock.PERMANENT) {
            SharedPreference.putInt(getContext(), getCounterStorageId(), 0);
            return true;
        }
        return false;
    }

    /**
     * Clears only the persisted counter; the attempts field is set to 0 in captureComplete.
     */
    public void resetAttemptsOnSuccess() {
        SharedPreference.putInt(getContext(), getCounterStorageId(), 0);
    }

    public void resetRegAttempts() {
        SharedPreference.putInt(getContext(), getRegCounterStorageId(), 0);
    }

    /**
     * BusyIndicator is given the current activity, which may be null after detach.
     */
    public void setBusy(boolean busy) {
        if (busy) {
            BusyIndicator.setBusy(getActivity(), null);
        } else {
            BusyIndicator.setNotBusy(getActivity());
        }
    }

    @Override
    public void setCancelledByParentActivity(boolean cancelledByParent) {
        this.cancelledByParent = cancelledByParent;
    }

    /**
     * Visible with an active UI starts at once. Otherwise a background thread polls every 500 ms
     * and posts onVisible and start once the UI is active. Hidden only calls onVisible(false), and
     * only while the UI is active.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        mManagedVisible = visible;

        // If the fragment UI is not active yet, wait for it on a background thread
        if (visible) {
            if (isFragmentUIActive()) {
                onVisible(true);
                start();
            } else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Polls until the UI is active, visibility is lost or the fragment is
                            // destroyed.
                            while (mManagedVisible && !destroyed && !isFragmentUIActive()) {
                                synchronized (semaphore) {
                                    // Object.wait needs the monitor held, hence the synchronized
                                    // block; the timeout caps each pause at 500 ms.
                                    semaphore.wait(500);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("DAON", "THREAD: " + e.getMessage());
                        }

                        // Posted so start runs on the handler's thread. The loop also exits when
                        // visibility is lost or the fragment is destroyed, so both are checked
                        // again here.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mManagedVisible && !destroyed) {
                                    onVisible(true);
                                    start();
                                }
                            }
                        });
                    }
                }).start();
            }
        } else {
            if (isFragmentUIActive()) {
                onVisible(false);
            }
        }
    }

    public void setMessagingEnabled(boolean enabled) {
        messagingEnabled = enabled;
    }

    /**
     * An id of 0 or a missing activity shows nothing.
     */
    public void showMessage(int title, boolean error) {
        if (title != 0 && getActivity() != null) {
            String titleText = getString(title);
            showMessage(titleText, error);
        }
    }

    /**
     * Errors stay on screen until dismissed, other messages for the long duration; the text may
     * wrap to 5 lines, and null or empty text is skipped.
     */
    public void showMessage(String titleText, boolean error) {
        if (titleText != null && titleText.length() > 0) {
            if (getActivity() != null) {
                final Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), titleText, error ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG);

                View sbView = snackbar.getView();
                TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setMaxLines(5);

                snackbar.show();
            }
        }
    }

    /**
     * Touches outside do not cancel it; it is kept in overlayDialog so onActivityResult can
     * dismiss it.
     */
    public void showOverlayAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.obscure_window_alert_title);
        builder.setMessage(R.string.obscure_window_alert_message);
        builder.setPositiveButton(R.string.obscure_window_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        overlayDialog = builder.create();
        overlayDialog.setCanceledOnTouchOutside(false);
        overlayDialog.show();
    }

    /**
     * Starts the capture; called from onStart for unmanaged fragments and from setMenuVisibility
     * for managed ones.
     */
    public void start() {
    }

    /**
     * Vibrates for 200 ms only when there is an activity and the device has a vibrator.
     */
    @SuppressLint("MissingPermission")
    public void vibrate() {
        Activity activity = getActivity();
        if (activity != null) {
            Vibrator vibrate = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrate != null) {
                if (vibrate.hasVibrator()) {
                    vibrate.vibrate(200);
                }
            }
        }
    }

    public void captureFailed(int errorCode, String errorMessage, long delayMillis) {
        captureFailed(errorCode, errorMessage, delayMillis, true);
    }

    /**
     * Records the code and message and, with an activity, stops the stopwatch and saves
     * infoBundle. The failure goes to the broker and the callback runs after delayMillis.
     */
    public void captureFailed(int statusCode, String errorMessage, long delayMillis, boolean terminateUI) {
        getInfoExtensions().putInt("info.error.code", statusCode);
        getInfoExtensions().putString("info.error.message", errorMessage);

        if (infoBundle != null && getActivity() != null) {
            stopWatch.stop(infoBundle);
            StorageUtils.setBundle(getActivity(), "extensions", infoBundle);
        }

        // The broker wait is the delay less 500. Example: a delay of 2500 gives a broker wait of
        // 2000 and runs the callback after 2500 ms.
        notifyFailed(getHandlerID(), statusCode, errorMessage, delayMillis - DELAY_MILLIS, terminateUI);
        // Call UI callback
        if (callback != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onCaptureFailed(getInfoExtensions(), statusCode, errorMessage);
                }
            }, delayMillis);
        }
    }

    public void completeCaptureAndRegisterKeys(int successMessageId, int failureMessageId) {
        completeCaptureAndRegisterKeys(successMessageId, failureMessageId, DELAY_MILLIS);
    }

    /**
     * Does nothing without an activity; a managed fragment continues only while mManagedVisible is
     * set.
     */
    public void completeCaptureAndRegisterKeys(int successMessageId, int failureMessageId, Delay delay) {
        if (getActivity() != null & isAdded()) {
            if (isManaged()) {
                if (mManagedVisible) {
                    completeCaptureAndRegisterKeys(successMessageId, failureMessageId, convertToMillis(delay));
                }
            } else {
                completeCaptureAndRegisterKeys(successMessageId, failureMessageId, convertToMillis(delay));
            }
        }
    }

    /**
     * Checks for or creates the EC key named by getKey() and then completes capture. With no key
     * requested or the key already present, completion happens on the calling thread. Otherwise
     * key creation, optional attestation and the store types run on a new thread. Errors before
     * that thread starts are handled at the end; errors on it are handled there.
     */
    public void completeCaptureAndRegisterKeys(int successMessageId, final int failureMessageId, final int delayMillis) {
        boolean adosBusy = false;
        Exception failureException = null;
        try {
            Bundle keyStoreArgs = new Bundle();
            keyStoreArgs.putString("key.property.algorithm", "EC");

            // The keyStoreOrder extension is passed to the factory only when present.
            String keyStoreOrder = getExtension("keyStoreOrder", null);
            if (keyStoreOrder != null) {
                keyStoreArgs.putString("keyStoreOrder", keyStoreOrder);
            }

            final SecureKeyStore keyStore = SecureStorageFactory.getKeyStoreInstance(getContext(), keyStoreArgs);

            // For ADOS the indicator stays on after completion; the event receiver clears it when
            // the server's reply arrives.
            if (getType() == Authenticator.Type.ADOS) {
                adosBusy = true;
                onAuthenticateWait(true);
            }

            // No key requested or the key already exists, so nothing is created.
            if (getKey() == null || keyStore.hasKey(getKey())) {

                // The SILENT factor leaves the global failure count unchanged.
                if (getFactor() != Authenticator.Factor.SILENT) {
                    GlobalAuthAttempts.getInstance().reset();
                }

                // Standard capture resets the persisted counter, clears the indicator and shows
                // the success message before completing.
                if (getType() == Authenticator.Type.STANDARD) {
                    resetAttemptsOnSuccess();
                    onAuthenticateWait(false);
                    reportCaptureSucceeded(successMessageId);
                }

                captureComplete(delayMillis);
                return;
            }

            // Standard capture shows the indicator only while a key must be created.
            if (getType() == Authenticator.Type.STANDARD) {
                adosBusy = true;
                onAuthenticateWait(true);
            }

            // captureComplete also runs on this thread, so UI feedback and callbacks go through
            // handler.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        Bundle keyArgs = new Bundle();
                        String challenge = getExtension("key.attestation.challenge", null);
                        if (challenge != null) {
                            // The challenge is decoded from Base64; Base64.decode throws
                            // IllegalArgumentException on bad input, which the catch below turns
                            // into status 2002.
                            keyArgs.putByteArray("key.property.attestation.challenge", Base64.decode(challenge, Base64.DEFAULT));
                        }

                        keyStore.createKeyPair(getKey(), keyArgs);

                        if (challenge != null) {
                            String keyAttestationChain = keyStore.getKeyAttestationData(getKey());
                            if (keyAttestationChain != null) {
                                getInfoExtensions().putString("key.attestation", keyAttestationChain);
                            } else {
                                getInfoExtensions().putString("key.attestation", "p");
                            }
                        }

                        getInfoExtensions().putString("keyStoreType", keyStore.getType());
                        getInfoExtensions().putString("dataStoreType", getDataStorageType());

                        if (getType() == Authenticator.Type.STANDARD) {
                            onAuthenticateWait(false);
                            reportCaptureSucceeded(successMessageId);
                        }

                        captureComplete(delayMillis);

                    } catch (Exception e) {
                        // A failure on this thread clears the indicator, shows the failure message
                        // and ends capture with status 2002 and the default delay.
                        onAuthenticateWait(false);
                        reportCaptureFailed(e, failureMessageId);
                        captureFailed(2002, e.getLocalizedMessage(), DELAY_MILLIS);
                    }
                }

            }).start();

        } catch (Exception e) {
            failureException = e;
        }

        // adosBusy records whether the indicator was turned on, so it is cleared only when it was
        // set.
        if (failureException != null) {
            if (adosBusy) {
                onAuthenticateWait(false);
            }
            reportCaptureFailed(failureException, failureMessageId);
            captureFailed(2002, failureException.getLocalizedMessage(), DELAY_MILLIS);
        }
    }

    public void completeCaptureAndRegisterKeys(byte[] captureData, int successMessageId, int failureMessageId) {
        completeCaptureAndRegisterKeys(captureData, successMessageId, failureMessageId, DELAY_MILLIS);
    }

    public void completeCaptureAndRegisterKeys(byte[] captureData, int successMessageId, int failureMessageId, Delay delay) {
        completeCaptureAndRegisterKeys(captureData, successMessageId, failureMessageId, convertToMillis(delay));
    }

    public void completeCaptureAndRegisterKeys(byte[] captureData, byte[] captureIv, int successMessageId, int failureMessageId) {
        completeCaptureAndRegisterKeys(captureData, captureIv, successMessageId, failureMessageId, DELAY_MILLIS);
    }

    public void completeCaptureAndRegisterKeys(byte[] captureData, byte[] captureIv, int successMessageId, int failureMessageId, Delay delay) {
        completeCaptureAndRegisterKeys(captureData, captureIv, successMessageId, failureMessageId, convertToMillis(delay));
    }

    /**
     * Saves the delay and message ids for later steps and completes with a 0 ms delay; the saved
     * delay is applied when the TerminateUI success arrives.
     */
    public void completeCaptureAndRegisterKeys(byte[] captureData, int successMessageId, int failureMessageId, int delayMillis) {
        this.delayMillis = delayMillis;
        this.captureData = captureData;
        this.failureMessageId = failureMessageId;
        this.successMessageId = successMessageId;
        completeCaptureAndRegisterKeys(successMessageId, failureMessageId, 0);
    }

    /**
     * The iv is stored before delegating, so the encryptor receives both values.
     */
    public void completeCaptureAndRegisterKeys(byte[] captureData, byte[] captureIv, int successMessageId, int failureMessageId, int delayMillis) {
        this.captureIv = captureIv;
        // Call the main capture and enroll method
        completeCaptureAndRegisterKeys(captureData, successMessageId, failureMessageId, delayMillis);
    }

    /**
     * Unlike the Delay overload of completeCaptureAndRegisterKeys, this path has no activity or
     * visibility check.
     */
    public void completeRegistration(int successMessageId, int failureMessageId, final int delayMillis) throws Exception {
        StorageUtils.getDefaultStorage(getContext()).updateEnrollCount(getAuthenticatorId());
        completeCaptureAndRegisterKeys(successMessageId, failureMessageId, delayMillis);
    }

    public void captureComplete(final long delayMillis) {
        // For standard capture there is no capture data to encrypt
        if (getType() == Authenticator.Type.STANDARD) {
            clearCaptureData();
            attempts = 0;
            try {
                // Failures while clearing the lock are ignored, so completion still goes ahead.
                StorageUtils.getDefaultStorage(getContext()).resetLock(getAuthenticatorId());
            } catch (Exception ignored) {}
        } else {
            try {
                // If encryption fails, no completion is sent: capture ends with status 2002 and
                // the stored failure message.
                dataEncryptor.encryptCaptureData(captureData, captureIv, getExtensions(), getInfoExtensions());
            } catch (Exception e) {
                reportCaptureFailed(e, failureMessageId);
                captureFailed(2002, e.getLocalizedMessage(), DELAY_MILLIS);
                return;
            }
        }

        // The token is the current time in milliseconds as a string.
        getInfoExtensions().putString("token", String.valueOf(System.currentTimeMillis()));

        stopWatch.stop(infoBundle);
        StorageUtils.setBundle(getActivity(), "extensions", infoBundle);

        // Registration sends the single key name, authentication sends the key list; both use the
        // delay less 500 as the wait.
        if (isRegistration()) {
            notifyRegisterComplete(getHandlerID(), getKey(), infoBundle, delayMillis - DELAY_MILLIS);
        } else {
            notifyAuthenticateComplete(getHandlerID(), getKeyList(), infoBundle, delayMillis - DELAY_MILLIS);
        }

        // Call UI callback
        if (getType() == Authenticator.Type.STANDARD && callback != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onCaptureComplete(getInfoExtensions());
                }
            }, delayMillis);
        }
    }

    public void captureFailed(int errorCode, String errorMessage, Delay delay) {
        captureFailed(errorCode, errorMessage, convertToMillis(delay), true);
    }

    /**
     * Preference key for the persisted failure counter that getAttempts, resetAttempts and
     * resetAttemptsOnSuccess read and write.
     */
    public String getCounterStorageId() {
        return "";
    }

    /**
     * Preference key for the registration counter that getRegAttempts and resetRegAttempts use.
     */
    public String getRegCounterStorageId() {
        return "";
    }
}
