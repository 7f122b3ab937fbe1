/*
 * Sets and checks a user's touch-point pattern (an array of digits) on top of the base client
 * capture controller, including the lock-out and attempt counting it provides. `initialize` reads
 * the length limits and weak codes from the extensions. `registerPattern` and
 * `authenticatePattern` check the controller mode and hand the pattern to a background task. The
 * enrol task stores a random salt plus an SCrypt hash. The verify task compares the pattern
 * against that stored data, or against an older plain-number entry. Each task zeroes the caller's
 * pattern array when it finishes, and its result reaches the caller's listener through
 * `completeCapture`, `onAttemptFailed` or the lock notification.
 */
package com.qualevik.sdk.authenticator.controller.capture;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.controller.AuthenticatorError;
import com.qualevik.sdk.authenticator.controller.BaseClientCaptureController;
import com.qualevik.sdk.authenticator.controller.CaptureCompleteListener;
import com.qualevik.sdk.authenticator.controller.ClientLockingProtocol;
import com.qualevik.sdk.authenticator.controller.ControllerConfiguration;
import com.qualevik.sdk.authenticator.controller.OpListener;
import com.qualevik.sdk.authenticator.controller.OpResult;
import com.qualevik.sdk.authenticator.controller.PatternControllerProtocol;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.qualevik.sdk.authenticator.util.Strings;
import com.lambdaworks.crypto.SCrypt;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Capture controller used for setting and verifying pattern authenticators. The Authenticator is subject to the {@linkplain ClientLockingProtocol lock-out} functionality.
 */
public class PatternCaptureController extends BaseClientCaptureController implements PatternControllerProtocol {

    /**
     * Fallback weak-code list, used by `loadWeakCodes` when the extensions give no weak codes; it
     * starts empty, and because it is static and public, whatever it holds is shared by every
     * controller.
     */
    public static final List<Long> defaultWeakCodes = new ArrayList<>();

    /**
     * Set in `initialize` from the extensions, defaulting to 4 and 10; `validatePattern` uses them
     * as inclusive length bounds.
     */
    public int minTouchPoints;
    public int maxTouchPoints;
    /**
     * Patterns are compared against this list by their `toNumber` value, so the pattern {1,2,3,4}
     * counts as weak if 1234 is listed.
     */
    public List<Long> weakCodes;

    /**
     * Outcomes of the verify task; `authenticatePattern` treats every value other than `MATCH` and
     * `AUTHENTICATOR_LOCKED` as a failed attempt.
     */
    public enum PatternMatchResult {
        EMPTY_PATTERN,
        NO_MATCH,
        MATCH,
        MATCH_FAILED,
        AUTHENTICATOR_LOCKED
    };

    public class PatternOutcome {
        public PatternMatchResult result;
        /**
         * Set only for `AUTHENTICATOR_LOCKED`, so the listener can be told the lock state; it is
         * null for the other outcomes.
         */
        public ClientLockingProtocol.LockInfo lockInfo;
        public PatternOutcome(PatternMatchResult result) {
            this.result = result;
        }
        public PatternOutcome(PatternMatchResult result, ClientLockingProtocol.LockInfo lockInfo) {
            this.result = result;
            this.lockInfo = lockInfo;
        }
    }

    /**
     * Runs the pattern check off the main thread, then reports on the main thread through
     * `onPostExecute`; it owns the pattern array and zeroes it whatever the outcome.
     */
    public class PatternVerifyTask extends AsyncTask<Void, Void, OpResult<PatternOutcome>> {

        public final int[] pattern;
        public final OpListener<OpResult<PatternOutcome>> listener;

        public PatternVerifyTask(int[] pattern, OpListener<OpResult<PatternOutcome>> listener) {
            this.pattern = pattern;
            this.listener = listener;
        }

        @Override
        public OpResult<PatternOutcome> doInBackground(Void... params) {

            try {
                // The lock state is checked before the pattern is looked at, so a locked
                // authenticator never compares input and the attempt is not treated as a failure.
                ClientLockingProtocol.LockInfo lockInfo = getLockInfo();
                if (lockInfo.getState() != Authenticator.Lock.UNLOCKED) {
                    return new OpResult<PatternOutcome>(new PatternOutcome(PatternMatchResult.AUTHENTICATOR_LOCKED, lockInfo));
                } else if (pattern.length == 0) {
                    return new OpResult<PatternOutcome>(new PatternOutcome(PatternMatchResult.EMPTY_PATTERN));
                } else {
                    // Older enrolments store the pattern as its decimal number; a match here
                    // succeeds at once, and a mismatch falls through to the hashed check below.
                    String pStored = StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorId()).read("daon.pattern");
                    if (pStored != null) {
                        String pSubmitted = String.valueOf(toNumber(pattern));
                        if (pStored.equals(pSubmitted)) {
                            return new OpResult<PatternOutcome>(new PatternOutcome(PatternMatchResult.MATCH));
                        }
                    }
                    String dataStr = StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorId()).read("daon.pattern2");
                    if (dataStr != null) {
                        // Stored data is a 64 byte salt followed by a 32 byte SCrypt hash
                        byte[] data = Base64.decode(dataStr, Base64.DEFAULT);
                        byte[] salt = new byte[64];
                        byte[] hash = new byte[32];
                        System.arraycopy(data, 0, salt, 0, 64);
                        System.arraycopy(data, salt.length, hash, 0, 32);
                        char[] chars = toDigitChars(pattern);
                        byte[] secret = Strings.encodeUtf8(chars);
                        Arrays.fill(chars, '\0');
                        // The SCrypt cost parameters (N=64, r=4, p=1) and the 32-byte output
                        // length must stay equal to those in `PatternEnrolTask`, or an enrolled
                        // pattern can no longer match.
                        byte[] hash2 = SCrypt.scrypt(secret,
                                salt,
                                64,
                                4,
                                1,
                                32);
                        // The plaintext secret is zeroed straight after hashing, as the char copy
                        // was above, so no readable copy of the pattern outlives the hash.
                        Arrays.fill(secret, (byte)0);

                        if (Arrays.equals(hash, hash2)) {
                            return new OpResult<PatternOutcome>(new PatternOutcome(PatternMatchResult.MATCH));
                        } else {
                            return new OpResult<PatternOutcome>(new PatternOutcome(PatternMatchResult.NO_MATCH));
                        }
                    } else {
                        // With neither stored entry present, the pattern cannot match anything, so
                        // the result is `NO_MATCH` and the caller records a failed attempt.
                        return new OpResult<PatternOutcome>(new PatternOutcome(PatternMatchResult.NO_MATCH));
                    }
                }
            } catch (Exception e) {
                return new OpResult<>(e);
            } finally {
                // The array is zeroed in the caller's own object, since `pattern` is the caller's
                // reference; callers must not read it after starting the task.
                wipePattern(pattern);
            }
        }

        @Override
        public void onPostExecute(OpResult<PatternOutcome> result) {
            if (listener != null) {
                listener.onOpComplete(result);
            }
        }
    }

    /**
     * Enrols a pattern on a background thread, and reports either an empty result or the exception
     * it caught.
     */
    public class PatternEnrolTask extends AsyncTask<Void, Void, OpResult<Void>> {

        public final int[] pattern;
        public final OpListener<OpResult<Void>> listener;

        public PatternEnrolTask(int[] pattern, OpListener<OpResult<Void>> listener) {
            this.pattern = pattern;
            this.listener = listener;
        }

        @Override
        public OpResult<Void> doInBackground(Void... params) {

            try {
                if (pattern.length == 0) {
                    // An empty pattern is turned into an exception result, not an outcome, because
                    // an empty enrolment has no valid state to store.
                    throw new RuntimeException("Pattern is empty");
                } else {
                    // A fresh 64-byte random salt per enrolment makes equal patterns give
                    // different stored hashes.
                    byte[] salt = new byte[64];
                    SecureRandom random = new SecureRandom();
                    random.nextBytes(salt);

                    char[] chars = toDigitChars(pattern);
                    byte[] secret = Strings.encodeUtf8(chars);
                    Arrays.fill(chars, '\0');
                    byte[] hash = SCrypt.scrypt(secret,
                            salt,
                            64,
                            4,
                            1,
                            32);
                    Arrays.fill(secret, (byte)0);

                    // The stored layout is the salt in bytes 0 to 63 followed by the hash in bytes
                    // 64 to 95, and `PatternVerifyTask` reads it back in that layout.
                    byte[] data = new byte[96];
                    System.arraycopy(salt, 0, data, 0, 64);
                    System.arraycopy(hash, 0, data, 64, 32);

                    // Writes "daon.pattern2" and removes an older "daon.pattern" value, so it can
                    // no longer match on verify.
                    StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorId()).write("daon.pattern2", Base64.encodeToString(data, Base64.DEFAULT));
                    StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorId()).remove("daon.pattern");

                    return new OpResult<Void>();
                }
            } catch (Exception e) {
                return new OpResult<Void>(e);
            } finally {
                wipePattern(pattern);
            }
        }

        @Override
        public void onPostExecute(OpResult<Void> result) {
            if (listener != null) {
                listener.onOpComplete(result);
            }
        }
    }

    @Override
    public String getCounterStorageId() {
        // The name of the failed-attempt counter store; `authenticatePattern` removes the same
        // name on a match, so the two strings must agree.
        return "PREFS_DAON_PatternCounter";
    }

    @Override
    public void initialize(Context context, Bundle parameters) {

        // The base class must initialize first, because `getIntegerExtension` and `getExtensions`
        // read the parameters it stores.
        super.initialize(context, parameters);

        minTouchPoints = getIntegerExtension("length.min", 4);
        maxTouchPoints = getIntegerExtension("length.max", 10);
        weakCodes = loadWeakCodes("weakcodes", defaultWeakCodes);
    }

    @Override
    public int getMinNumberOfTouchPoints() {
        return minTouchPoints;
    }

    @Override
    public int getMaxNumberOfTouchPoints() {
        return maxTouchPoints;
    }

    /**
     * Provides validation on the pattern supplied for enrolment.
     *
     * @param pattern the one dimensional int array representing the digit values.
     *
     * @return an {@link AuthenticatorError AuthenticatorError} if the pattern has failed validation for any reason or null if the pattern is valid.
     */
    @Override
    public AuthenticatorError validatePattern(int[] pattern) {
        // The checks run in this order, so an empty pattern gives 1500 before any length check. A
        // pattern whose number is a weak code gives 1503 even if it also holds out-of-range
        // digits.
        if (pattern == null || pattern.length == 0) {
            return new AuthenticatorError(1500, getContext().getString(R.string.pattern_empty));
        } else if (pattern.length < minTouchPoints) {
            return new AuthenticatorError(1501, getContext().getString(R.string.pattern_enroll_less_than_min));
        } else if (pattern.length > maxTouchPoints) {
            return new AuthenticatorError(1502, getContext().getString(R.string.pattern_enroll_more_than_max));
        } else {
            // `toNumber` folds the digits left to right: {1,2,5,9} gives ((1*10+2)*10+5)*10+9 =
            // 1259.
            long number = toNumber(pattern);
            if (weakCodes.contains(number)) {
                return new AuthenticatorError(1503, getContext().getString(R.string.pattern_enroll_weak_pattern));
            } else if (hasOutOfRangeValue(pattern)) {
                return new AuthenticatorError(1504, getContext().getString(R.string.pattern_enroll_invalid_value));
            }
        }
        return null;
    }

    /**
     * Each entry is meant to be one digit, 1 to 9. A 0 or a value above 9 changes the number:
     * {1,0} gives 10 and {1,12} gives 22, which {2,2} also gives.
     */
    private long toNumber(int[] pattern) {
        long r = 0;
        for (int i = 0; i < pattern.length; i++) {
            r *= 10;
            r += pattern[i];
        }
        return r;
    }

    /**
     * Checks the pattern to ensure that all values are within the acceptable range of 1 to 9 inclusive. Zero is not a valid value for a touch point.
     * @param pattern the one dimensional int array representing the digit values.
     * @return true if the pattern contains a value less than 1 or greater than 9.
     */
    private boolean hasOutOfRangeValue(int[] pattern) {
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i] < 1 || pattern[i] > 9) {
                return true;
            }
        }
        return false;
    }

     /**
     * Registers the pattern with the Authenticator.
     *
     * @param pattern the one dimensional int array representing the digit values.
     * @param listener the {@link CaptureCompleteListener CaptureCompleteListener} for notification of the async task completion.
     *
     * @return an {@link AuthenticatorError AuthenticatorError} if the pattern has failed validation for any reason or null if the pattern is valid.
     */
    @Override
    public AuthenticatorError registerPattern(int[] pattern, CaptureCompleteListener listener) {
        try {
            // The mode is checked before validation, so calling this in verify mode throws
            // `IllegalStateException`. The `catch` below wipes the pattern before rethrowing it.
            if (getAuthenticationMode() != ControllerConfiguration.AuthenticationMode.ENROL) {
                throw new IllegalStateException("The controller is not in enrol mode");
            }
            AuthenticatorError error = validatePattern(pattern);
            if (error != null) {
                // A rejected pattern is wiped here because no task will take ownership of it and
                // wipe it.
                wipePattern(pattern);
                return error;
            }

            // Storing finishes later on the task; this method returns null at once, and a storage
            // failure reaches the listener only through `throwCaptureCompleteException`.
            startEnrol(pattern, new OpListener<OpResult<Void>>() {
                @Override
                public void onOpComplete(OpResult result) {
                    if (result.getException() != null) {
                        throwCaptureCompleteException(result.getException(), getContext().getString(R.string.pattern_store_exception_message), listener);
                    } else {
                        completeCapture(listener);
                    }
                }
            });

        } catch (Exception e) {
            wipePattern(pattern);
            throw e;
        }
        return null;
    }

    /**
     * <p>Authenticates the pattern.</p>
     *
     * <p>The status of the Authenticator is checked using the {@link ClientLockingProtocol ClientLockingProtocol} methods. If the Authenticator is locked, the listener is notified of the lock.</p>
     *
     * <p>If no match is found, the failed attempt is reported.</p>
     *
     * @param pattern the one dimensional int array representing the digit values.
     * @param listener the {@link CaptureCompleteListener CaptureCompleteListener} for notification of the async task completion.
     */
    @Override
    public void authenticatePattern(int[] pattern, CaptureCompleteListener listener) {
        try {
            if (getAuthenticationMode() != ControllerConfiguration.AuthenticationMode.VERIFY) {
                throw new IllegalStateException("The controller is not in verify mode");
            }

            startVerify(pattern, new OpListener<OpResult<PatternOutcome>>() {
                @Override
                public void onOpComplete(OpResult<PatternOutcome> result) {
                    if (result.getException() != null) {
                        throwCaptureCompleteException(result.getException(), getContext().getString(R.string.pattern_authenticate_exception_message), listener);
                    } else {

                        switch (result.getParams().result) {
                            case MATCH:
                                // A successful match removes the failed-attempt counter store, so
                                // earlier failures no longer count toward a lock-out.
                                SharedPreference.remove(getContext(), "PREFS_DAON_PatternCounter");
                                completeCapture(listener);
                                break;
                            case AUTHENTICATOR_LOCKED:
                                notifyListenerThatAuthenticatorIsLocked(result.getParams().lockInfo, listener);
                                break;
                            // `NO_MATCH`, `EMPTY_PATTERN` and `MATCH_FAILED` all land here, and
                            // each one counts as one failed attempt through `onAttemptFailed`.
                            default:
                                Bundle bundle = new Bundle();
                                bundle.putInt("errorCode", 5);
                                AuthenticatorError error = new AuthenticatorError(2010, getContext().getString(R.string.pattern_verify_failed));
                                onAttemptFailed(bundle, error, listener);
                                break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            wipePattern(pattern);
            throw e;
        }
    }

    private void startEnrol(int[] pattern, OpListener<OpResult<Void>> listener) {
        // `execute()` uses `AsyncTask`'s standard dispatch; the task wipes the array, so this
        // caller must not reuse it.
        new PatternEnrolTask(pattern, listener).execute();
    }

    private void startVerify(int[] pattern, OpListener<OpResult<PatternOutcome>> listener) {
        new PatternVerifyTask(pattern, listener).execute();
    }

    /**
     * Tolerates null, because `registerPattern` and `authenticatePattern` can reach their `catch`
     * with a null pattern.
     */
    private void wipePattern(int[] pattern) {
        if (pattern != null) {
            Arrays.fill(pattern, 0);
        }
    }

    private char[] toDigitChars(int[] pattern) {
        char[] chars = new char[pattern.length];
        for (int i = 0; i < pattern.length; i++) {
            // Digits map to their characters, so {1,2,5,9} becomes "1259". Enrol and verify both
            // hash this form, so the conversion must not change.
            chars[i] = (char)('0' + pattern[i]);
        }
        return chars;
    }

    /**
     * Returns `defaultValues` itself, not a copy, when there are no extensions or no entry under
     * `id`. An entry that does not parse is skipped: "1234, 5678" yields only 1234, because "
     * 5678" has a leading space that `Long.valueOf` rejects.
     */
    private List<Long> loadWeakCodes(String id, List<Long> defaultValues) {
        List<Long> list = defaultValues;
        Bundle params = getExtensions();
        if (params != null) {
            String value = params.getString(id);
            if (value != null) {
                list = new ArrayList<>();
                String[] split = value.split(",");
                for (String code : split) {
                    try {
                        list.add(Long.valueOf(code));
                    } catch (Exception e) {}
                }
            }
        }
        return list;
    }
}
