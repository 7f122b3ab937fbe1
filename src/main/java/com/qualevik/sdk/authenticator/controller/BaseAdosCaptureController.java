/*
 * Adds ADoS handling to the base capture controller. completeCaptureWithData stores the captured
 * bytes and optional verify bytes, which are encrypted into the response headers when capture
 * completes and then zero-filled. Server outcomes arrive through onServerAuthenticationFailed and
 * terminateOnServerResponse. These read status codes and retry counts, map codes to messages
 * through the error mapper, and report to the listener saved at capture time. Several base-class
 * flags are overridden so the controller is kept after registration, authentication and failure,
 * and so no client-capture-complete notification is requested.
 */
package com.qualevik.sdk.authenticator.controller;

import android.os.Bundle;

import com.qualevik.sdk.authenticator.capture.ados.CDEM1CaptureDataEncryptor;
import com.qualevik.sdk.authenticator.capture.ados.CaptureDataEncryptor;
import com.qualevik.sdk.authenticator.capture.ados.IServerAuthenticationErrorMapper;
import com.qualevik.sdk.authenticator.capture.ados.ServerAuthenticationErrorMapper;
import com.qualevik.sdk.authenticator.common.R;

import java.util.Arrays;

/**
 * This class is a capture controller that adds support for ADoS mechanisms.
 */
public abstract class BaseAdosCaptureController extends BaseCaptureController implements AdosCaptureControllerProtocol {

    /**
     * These are caller-owned buffers, held until encryption or an error and then overwritten with
     * zeros.
     */
    public byte[] captureData;
    public byte[] verifyCaptureData;
    /**
     * Saved by completeCaptureWithData and used by the later server callbacks, which receive no
     * listener of their own.
     */
    public CaptureCompleteListener listener;

    /**
     * The defaults are CDEM1 encryption and the shared code-to-message table; both are public
     * fields, so they can be replaced before capture.
     */
    public CaptureDataEncryptor dataEncryptor = new CDEM1CaptureDataEncryptor();
    public IServerAuthenticationErrorMapper errorMapper = ServerAuthenticationErrorMapper.getInstance();

    @Override
    public void onCaptureComplete() throws Exception {
        Bundle extensions = getExtensions();
        Bundle headers = getResponseExtensions();
        // The buffers are zero-filled only after the encryptor has written its headers.
        dataEncryptor.encryptCaptureData(captureData, verifyCaptureData, extensions, headers);
        clearSensitiveData();
    }

    @Override
    public boolean destroyOnRegisterComplete() {
        return false;
    }
    
    @Override
    public boolean destroyOnAuthenticateComplete() {
        return false;
    }

    @Override
    public boolean isNotifyListenerOfClientCaptureComplete() {
        return false;
    }

    @Override
    public void resetAttemptsOnSuccess() {
    }

    @Override
    public boolean destroyOnFailed() {
        return false;
    }

    @Override
    public boolean preCompleteCapture(CaptureCompleteListener listener) {
        return true;
    }

    /**
     * Notifies that a verification attempt failed.
     */
    public void onAttemptFailed(Bundle bundle, AuthenticatorError authenticatorError, CaptureCompleteListener listener) {
        // Only the bundle is forwarded; the error and listener are not used.
        notifyVerificationAttemptFailed(bundle);
    }

    @Override
    public void completeCaptureWithData(byte[] data, CaptureCompleteListener listener) {
        // A null verify array makes the encryptor write no capture.data.verify header.
        completeCaptureWithData(data, null, listener);
    }

    @Override
    public void completeCaptureWithData(byte[] data, byte[] verifyData, CaptureCompleteListener listener) {
        // The listener and buffers are stored before completeCapture, because onCaptureComplete
        // and the server callbacks read them from these fields.
        this.listener = listener;
        this.captureData = data;
        this.verifyCaptureData = verifyData;
        completeCapture(listener);
    }

    @Override
    public void throwCaptureCompleteException(Exception e, String msg, CaptureCompleteListener listener) {
        // The buffers are wiped before the base class reports the error.
        clearSensitiveData();
        super.throwCaptureCompleteException(e, msg, listener);
    }

    /**
     * Clear sensitive data by zero-filling the captured data buffers.
     */
    private void clearSensitiveData() {
        if (captureData != null) {
            Arrays.fill(captureData, (byte) 0);
        }
        if (verifyCaptureData != null) {
            Arrays.fill(verifyCaptureData, (byte) 0);
        }
    }

    /**
     * Notifies the listener of a server validation error and the number of retries remaining.
     */
    public void notifyListenerOfServerValidationError(AuthenticatorError error, int retriesRemaining, CaptureCompleteListener listener) {
        if (listener != null) {
            CaptureCompleteResult result = new CaptureCompleteResult("ServerValidationError", error);
            result.getInfo().putInt("RetriesRemaining", retriesRemaining);
            listener.onCaptureComplete(result);
        }
    }

    /**
     * Validates a successful ADoS server response; accepts every response by default.
     */
    public boolean validateAdosSuccessResponse(Bundle bundle) {
        return true;
    }

    @Override
    public void onServerAuthenticationFailed(Bundle bundle) {

        try {
            // Merging the server bundle into the extensions lets getIntegerExtension read its
            // values; -1 marks a missing key.
            getExtensions().putAll(bundle);
            int authStatusCode = getIntegerExtension("authStatusCode", -1);
            int authStatusCodeVerify = getIntegerExtension("authStatusCode.verify", -1);

            // If neither status code is present, the attempt ends with a client error of code 2.
            if (authStatusCode == -1 && authStatusCodeVerify == -1) {
                AuthenticatorError error = new AuthenticatorError(2, "ADoS Authentication Status Codes are missing.");
                throwCaptureCompleteClientError(error, listener);
                return;
            }

            int retries = getIntegerExtension("retriesRemaining", -1);
            // Example: authStatusCode.verify 1001 with authStatusCode 800 gives an error with code
            // 1001; with the verify code missing, 800 is used.
            AuthenticatorError authError = getAuthError(authStatusCodeVerify, authStatusCode);
            notifyListenerOfServerValidationError(authError, retries, listener);

            // The listener is told about the validation error first in every case. Only a count of
            // exactly 0 also ends the attempt with a code 2 error, so a missing count of -1 does
            // not.
            if (retries == 0) {
                String msg = getNoRetriesRemainingMessage(authError.getMessage());
                AuthenticatorError noRetriesError = new AuthenticatorError(2, msg);
                throwCaptureCompleteClientError(noRetriesError, listener);
            }
        } catch (Exception e) {
            throwCaptureCompleteException(e, getContext().getString(R.string.server_user_auth_processing_failed), listener);
        }
    }

    /**
     * Gets an appropriate AuthenticatorError using the supplied ADoS status codes.
     * @return Appropriate AuthenticatorError.
     */
    public AuthenticatorError getAuthError(int verifySuccessCode, int successCode) {
        if (verifySuccessCode != -1) {
            return new AuthenticatorError(verifySuccessCode, errorMapper.getErrorString(getContext(), verifySuccessCode));
        }
        return new AuthenticatorError(successCode, errorMapper.getErrorString(getContext(), successCode));
    }

    /**
     * Gets an appropriate message to use when no retries remain using the supplied ADoS error message.
     * @return Appropriate message to encapsulate that no retries are allowed.
     */
    public String getNoRetriesRemainingMessage(String errMsg) {
        // Example: a mapped message M becomes M, a newline, and then the max-attempts string.
        return new StringBuilder().append(errMsg).append("\n").append(getContext().getString(R.string.authenticator_max_attempts)).toString();
    }

    @Override
    public void terminateOnServerResponse(Bundle bundle) {

        try {
            // A missing AuthSuccess counts as a failure.
            boolean success = bundle.getBoolean("AuthSuccess", false);

            // A success that fails validateAdosSuccessResponse is handled as an authentication
            // failure. It returns before the capture data is cleared or termination is reported.
            if (success && !validateAdosSuccessResponse(bundle)) {
                onServerAuthenticationFailed(bundle);
                return;
            }

            clearCaptureData();
            if (success) {
                notifyListenerOfTerminateSuccess(listener);
            } else {
                notifyListenerOfTerminateFailure(listener);
            }
            notifyTerminateComplete();
        } catch (Exception e) {
            throwCaptureCompleteException(e, getContext().getString(R.string.server_capture_terminate_processing_failed), listener);
        }
    }

    /**
     * Notifies the listener of a capture termination failure.
     */
    public void notifyListenerOfTerminateFailure(CaptureCompleteListener listener) {
        // With no listener, nothing is reported.
        if (listener != null) {
            listener.onCaptureComplete(new CaptureCompleteResult("TerminateFailure"));
        }
    }
}
