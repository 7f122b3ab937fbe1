/*
 * Enrols and checks a user passcode by hashing it with scrypt and keeping the result in enrolment
 * storage for each authenticator. registerPasscode checks the mode and the validator, then hands
 * the passcode to EnrolTask, which stores a fresh salt followed by the scrypt output.
 * authenticatePasscode checks the mode and runs AuthenticateTask, which first honours the lock
 * state, then tries the value under the older key, then the salted hash. Both tasks run off the
 * main thread and return an OpResult to a listener from onPostExecute, where the outcome becomes
 * completion, a lock notice or a failed attempt. initialize must run first, since it creates the
 * rules and the validator.
 */
package com.qualevik.sdk.authenticator.controller.capture;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.controller.AuthenticatorError;
import com.qualevik.sdk.authenticator.controller.BaseClientCaptureController;
import com.qualevik.sdk.authenticator.controller.CaptureCompleteListener;
import com.qualevik.sdk.authenticator.controller.ClientLockingProtocol;
import com.qualevik.sdk.authenticator.controller.ControllerConfiguration;
import com.qualevik.sdk.authenticator.controller.OpListener;
import com.qualevik.sdk.authenticator.controller.OpResult;
import com.qualevik.sdk.authenticator.controller.PasscodeControllerProtocol;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.passcode.DefaultPasscodeValidator;
import com.qualevik.sdk.authenticator.passcode.PasscodeValidator;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.qualevik.sdk.authenticator.util.Strings;
import com.lambdaworks.crypto.SCrypt;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

public class PasscodeController extends BaseClientCaptureController implements PasscodeControllerProtocol {

    /**
     * Both fields stay null until initialize runs, so the getters and validation calls throw a
     * NullPointerException before then.
     */
    public PasscodeRules rules;
    public PasscodeValidator validator;

    @Override
    public void initialize(Context context, Bundle params) {
        super.initialize(context, params);
        rules = new PasscodeRules();
        rules.setController(this);
        validator = new DefaultPasscodeValidator(context, this);
    }

    @Override
    public String getKeyboardType() {
        return rules.getType();
    }

    @Override
    public int getMinLength() {
        return rules.getMinLength();
    }

    @Override
    public int getMaxLength() {
        return rules.getMaxLength();
    }

    @Override
    public String getCounterStorageId() {
        // authenticatePasscode removes this same key after a match, so the two must be changed
        // together.
        return "PREFS_DAON_PasscodeCounter";
    }

    @Override
    public AuthenticatorError registerPasscode(final char[] passcode,
                                               final CaptureCompleteListener listener)
    {
        try {
            if (getAuthenticationMode() != ControllerConfiguration.AuthenticationMode.ENROL) {
                throw new IllegalStateException("The controller is not in enrol mode");
            }

            // The validator returns null when the passcode is acceptable. Any error is returned at
            // once and the array wiped, and the listener is never called for it.
            AuthenticatorError error = validator.validatePasscode(passcode);
            if (error != null) {
                wipePasscode(passcode);
                return error;
            }

            // From here the task owns the array and wipes it in its finally block, so the caller
            // must not reuse it after this call returns.
            storePasscode(passcode, new OpListener<OpResult<Void>>() {
                @Override
                public void onOpComplete(OpResult result) {
                    if (result.getException() != null) {
                        throwCaptureCompleteException(result.getException(), getContext().getString(R.string.passcode_store_exception_message), listener);
                    } else {
                        completeCapture(listener);
                    }
                }
            });
            // Null means validation passed and the result arrives later through the listener.
            return null;
        } catch (Exception e) {
            // Failures before the handoff, such as the wrong mode, still wipe the caller's array
            // before rethrowing.
            wipePasscode(passcode);
            throw e;
        }
    }

    @Override
    public AuthenticatorError verifyAndReenrolPasscode(char[] passcode, char[] reenrolPasscode, CaptureCompleteListener listener) {
        // Always throws; this controller does not combine a verify with a new enrolment.
        throw new UnsupportedOperationException("Verify and reenroll only supported for ADoS");
    }

    @Override
    public void authenticatePasscode(final char[] passcode,
                                     final CaptureCompleteListener listener)
    {
        try {
            Log.d("DAON","passcode ctrlr authenticatePasscode");
            if (getAuthenticationMode() != ControllerConfiguration.AuthenticationMode.VERIFY) {
                throw new IllegalStateException("The controller is not in verify mode");
            }

            verifyPasscode(passcode, new OpListener<OpResult<MatchOutcome>>() {
                @Override
                public void onOpComplete(OpResult<MatchOutcome> params) {
                    if (params.getException() != null) {
                        throwCaptureCompleteException(params.getException(), getContext().getString(R.string.passcode_authenticate_exception_message), listener);
                    } else {
                        // MatchOutcome.getStatus reads the status field directly, so every
                        // successful OpResult from AuthenticateTask must carry an outcome.
                        switch (MatchOutcome.getStatus(params.getParams())) {
                            case MATCH:
                                // A match clears the failed-attempt counter kept under the key
                                // from getCounterStorageId.
                                SharedPreference.remove(getContext(), "PREFS_DAON_PasscodeCounter");
                                completeCapture(listener);
                                break;
                            case AUTHENTICATOR_LOCKED:
                                notifyListenerThatAuthenticatorIsLocked(MatchOutcome.getLockInfo(params.getParams()), listener);
                                break;
                            default :
                                Bundle extras = new Bundle();
                                // errorCode is the enum position: NO_MATCH gives 2 and
                                // EMPTY_PASSCODE gives 1, so reordering MatchStatus changes the
                                // codes that are reported.
                                extras.putInt("errorCode", MatchOutcome.getStatus(params.getParams()).ordinal());
                                onAttemptFailed(extras, new AuthenticatorError(2010, getContext().getString(R.string.passcode_match_failed)), listener);
                                break;
                        }
                    }
                }
            });
        } catch (Exception e) {
            wipePasscode(passcode);
            throw e;
        }
    }

    public void verifyPasscode(char[] passcode, OpListener<OpResult<MatchOutcome>> listener) {
        // Each call creates a new task because an AsyncTask instance can run only once, and
        // execute is meant to be called from the main thread.
        new AuthenticateTask(passcode, listener).execute();
    }

    public void storePasscode(char[] passcode, OpListener<OpResult<Void>> listener) {
        new EnrolTask(passcode, listener).execute();
    }

    @Override
    public AuthenticatorError validatePasscode(char[] passcode) {
        // Unlike registerPasscode, this method never wipes the array, so the caller keeps
        // ownership of it.
        AuthenticatorError response = null;

        try {
            if (getAuthenticationMode() != ControllerConfiguration.AuthenticationMode.ENROL) {
                throw new IllegalStateException("The controller is not in enrol mode");
            }
            response = validator.validatePasscode(passcode);

        } catch (Exception e) {
            throw e;
        }
        return response;
    }

    private void wipePasscode(char[] passcode) {
        // Null is tolerated because the tasks wipe in their finally blocks even when they were
        // given a null array.
        if (passcode != null) {
            Arrays.fill(passcode, (char) 0);
        }
    }

    /**
     * Compares the offered passcode with a value stored as plain text, as UTF-8 bytes, using
     * MessageDigest.isEqual. The temporary copies are zeroed afterwards, but the stored String
     * itself cannot be cleared.
     */
    private boolean matchesLegacyPasscode(char[] passcode, String stored) {
        char[] storedChars = stored.toCharArray();
        byte[] offered = Strings.encodeUtf8(passcode);
        byte[] expected = Strings.encodeUtf8(storedChars);
        try {
            return MessageDigest.isEqual(offered, expected);
        } finally {
            Arrays.fill(storedChars, (char) 0);
            Arrays.fill(offered, (byte) 0);
            Arrays.fill(expected, (byte) 0);
        }
    }

    public class AuthenticateTask extends AsyncTask<Void, Void, OpResult<MatchOutcome>> {

        public final char[] passcode;
        public final OpListener<OpResult<MatchOutcome>> listener;

        public AuthenticateTask(char[] passcode, OpListener<OpResult<MatchOutcome>> listener) {
            this.passcode = passcode;
            this.listener = listener;
        }

        @Override
        public OpResult<MatchOutcome> doInBackground(Void... params) {
            OpResult<MatchOutcome> result;
            byte[] scryptResult;

            try {
                // The lock is checked before storage is read, so a locked authenticator reports
                // AUTHENTICATOR_LOCKED with its lock info and the passcode is never evaluated. The
                // finally block still wipes it.
                ClientLockingProtocol.LockInfo lockInfo = getLockInfo();
                if (lockInfo.getState() != Authenticator.Lock.UNLOCKED) {
                    return new OpResult<>(new MatchOutcome(MatchStatus.AUTHENTICATOR_LOCKED, lockInfo));
                }

                //check if passcode is empty
                if (passcode.length == 0) {
                    // Empty input gets its own status rather than NO_MATCH, and this check comes
                    // before any storage read.
                    return new OpResult<>(new MatchOutcome(MatchStatus.EMPTY_PASSCODE));
                }
                //get storage
                String plainTextOut = StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorId()).read("daon.passcode");
                // The older key is tried first. If it is absent or does not match, the salted hash
                // under daon.passcode2 is checked.
                if (plainTextOut != null && matchesLegacyPasscode(passcode, plainTextOut)) {
                    result = new OpResult<>(new MatchOutcome(MatchStatus.MATCH));
                } else {
                    //get the scrypt output
                    plainTextOut = StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorId()).read("daon.passcode2");
                    if (plainTextOut != null) {
                        // The stored layout is 64 salt bytes followed by 32 output bytes, 96 in
                        // total. A value shorter than that makes arraycopy throw, which is
                        // reported as an exception, not as NO_MATCH.
                        byte[] decodedScryptResult = Base64.decode(plainTextOut, Base64.DEFAULT);
                        //get the salt
                        byte[] saltSize = new byte[64];
                        System.arraycopy(decodedScryptResult, 0, saltSize, 0, saltSize.length);
                        //get the actual scrypt output
                        byte[] scryptOutputLength = new byte[32];
                        System.arraycopy(decodedScryptResult, saltSize.length, scryptOutputLength, 0, scryptOutputLength.length);
                        //compute the scrypt output of the offered passcode
                        byte[] offeredPass = Strings.encodeUtf8(passcode);
                        // These scrypt arguments must stay identical to the ones in EnrolTask, or
                        // hashes stored earlier will never match.
                        scryptResult = SCrypt.scrypt(offeredPass, saltSize, 64, 4, 1, 32);
                        Arrays.fill(offeredPass, (byte) 0);
                        //match the stored scrypt o/p and the computed scrypt o/p
                        if (MessageDigest.isEqual(scryptOutputLength, scryptResult)) {
                            result = new OpResult<>(new MatchOutcome(MatchStatus.MATCH));
                        } else {
                            result = new OpResult<>(new MatchOutcome(MatchStatus.NO_MATCH));
                        }
                    } else {
                        // With nothing stored under either key, the result is treated as a plain
                        // mismatch.
                        result = new OpResult<>(new MatchOutcome(MatchStatus.NO_MATCH));
                    }
                }
            } catch (Exception e) {
                // Any failure, including a null passcode or a storage error, is returned in the
                // OpResult instead of being thrown from the worker thread.
                result = new OpResult<>(e);
            } finally {
                wipePasscode(passcode);
            }
            return result;
        }

        @Override
        public void onPostExecute(OpResult<MatchOutcome> result) {
            // onPostExecute runs on the main thread. With a null listener the result is silently
            // dropped.
            if (listener != null) {
                listener.onOpComplete(result);
            }
        }
    }

    public class EnrolTask extends AsyncTask<Void, Void, OpResult<Void>> {

        public final char[] passcode;
        public final OpListener<OpResult<Void>> listener;

        public EnrolTask(char[] passcode, OpListener<OpResult<Void>> listener) {
            this.passcode = passcode;
            this.listener = listener;
        }

        @Override
        public OpResult<Void> doInBackground(Void... params) {
            OpResult<Void> result;

            try {
                //don't store an empty password
                if (passcode.length == 0) {
                    // The throw is caught below and returned as the OpResult's exception, so
                    // nothing is written for an empty passcode.
                    throw new RuntimeException("Passcode is empty");
                }
                //create a random salt
                byte[] salt = new byte[64];
                // A new salt for each enrolment means the same passcode yields a different stored
                // value every time.
                new SecureRandom().nextBytes(salt);
                //scrypt hash the passcode
                byte[] passwordUtf8 = Strings.encodeUtf8(passcode);
                byte[] scryptResult = SCrypt.scrypt(passwordUtf8, salt, 64, 4, 1, 32);
                Arrays.fill(passwordUtf8, (byte) 0);
                //join the salt and the scrypt output
                byte[] saltAndScryptOutput = new byte[salt.length + scryptResult.length];
                System.arraycopy(salt, 0, saltAndScryptOutput, 0, salt.length);
                // The salt goes first and the output follows at offset 64, the layout
                // AuthenticateTask splits on when reading.
                System.arraycopy(scryptResult, 0, saltAndScryptOutput, salt.length, scryptResult.length);
                //store it in the enrolment storage
                StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorId()).write("daon.passcode2", Base64.encodeToString(saltAndScryptOutput, Base64.DEFAULT));
                // An OpResult without an exception or params signals success to registerPasscode's
                // listener.
                result = new OpResult<>();
            } catch (Exception e) {
                result = new OpResult<>(e);
            } finally {
                wipePasscode(passcode);
            }
            return result;
        }

        @Override
        public void onPostExecute(OpResult<Void> result) {
            if (listener != null) {
                listener.onOpComplete(result);
            }
        }
    }

    /**
     * lockInfo is set only for AUTHENTICATOR_LOCKED and stays null for every other status.
     */
    public static class MatchOutcome {

        public MatchStatus status;
        public ClientLockingProtocol.LockInfo lockInfo;

        MatchOutcome(MatchStatus status){
            this.status = status;
        }

        MatchOutcome(MatchStatus status, ClientLockingProtocol.LockInfo lockInfo){
            this.status = status;
            this.lockInfo = lockInfo;
        }

        public static MatchStatus getStatus(MatchOutcome outcome){
            return outcome.status;
        }

        public static ClientLockingProtocol.LockInfo getLockInfo(MatchOutcome outcome){
            return outcome.lockInfo;
        }
    }

    /**
     * The order matters because authenticatePasscode reports ordinal() as errorCode.
     * AuthenticateTask produces only MATCH, NO_MATCH, EMPTY_PASSCODE and AUTHENTICATOR_LOCKED.
     */
    public enum MatchStatus {
        MATCH_ON_SERVER,
        EMPTY_PASSCODE,
        NO_MATCH,
        MATCH,
        MATCH_FAILED,
        AUTHENTICATOR_LOCKED,
    }
}
