/*
 * Verification variant of the pattern capture. start runs the collector in VERIFY mode, and
 * onPatternCollectResult handles that outcome while passing results of other modes to the
 * registration logic. validate checks a drawn pattern against the stored record. store always
 * throws, because verification never writes a record.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.util.Base64;

import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.pattern.PatternCollect;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.lambdaworks.crypto.SCrypt;

import java.util.Arrays;

/**
 * Pattern verification screen: the drawn pattern is checked against the salted SCrypt hash that
 * RegisterPatternFragment stored.
 */
public class AuthenticatePatternFragment extends RegisterPatternFragment {

    @Override
    public void start() {
        patternCollect.startCapture(PatternCollect.Mode.VERIFY, getReceiver(), patternParameters, this);
    }

    @Override
    public void onPatternCollectResult(PatternCollect.PatternCollectResult result) {
        if (result.getMode() != PatternCollect.Mode.VERIFY) {
            super.onPatternCollectResult(result);
            return;
        }
        switch (result.getStatus()) {
            case VERIFIED:
                // A successful verification removes the stored failure counter, so earlier misses
                // are not carried forward.
                SharedPreference.remove(getContext(), "PREFS_DAON_PatternCounter");
                completeCaptureAndRegisterKeys(R.string.pattern_enroll_complete, R.string.pattern_verify_failed, getFragmentFinishDelay());
                break;
            case NOT_VERIFIED:
                Bundle b = new Bundle();
                // A mismatch is reported with errorCode 2 and passed, together with the finish
                // delay, to incrementFailuresAndCheckForLock.
                b.putInt("errorCode", 2);
                incrementFailuresAndCheckForLock(b, getFragmentFinishDelay());
                break;
            case ERROR:
                // On a collector error only a message is shown; no failure is counted.
                showMessage(R.string.pattern_authenticate_exception_message, false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean validate(String secret) {
        try {
            String stored = StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorId()).read("daon.pattern2");
            if (stored == null) {
                return false;
            }
            // The record is read as salt in bytes 0 to 63 followed by the SCrypt hash in bytes 64
            // to 95, 96 bytes in all.
            byte[] data = Base64.decode(stored, Base64.DEFAULT);
            byte[] salt = Arrays.copyOfRange(data, 0, 64);
            byte[] hash = Arrays.copyOfRange(data, 64, 96);
            // Recomputes SCrypt with N=64, r=4, p=1 and 32 output bytes over the secret's
            // default-charset bytes. These values must equal the ones used when the record was
            // written, or no pattern can match.
            return Arrays.equals(hash, SCrypt.scrypt(secret.getBytes(), salt, 64, 4, 1, 32));
        } catch (Exception e) {
            // Unreadable storage, malformed Base64, or a record shorter than 64 bytes all count as
            // no match.
            return false;
        }
    }

    @Override
    public void store(String secret) {
        throw new RuntimeException("The pattern cannot be stored in the case of authentication");
    }
}
