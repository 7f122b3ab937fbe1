/*
 * Unlike AuthenticationCallback, it has no completion with a UAF response message. Success arrives
 * through onOtpGenerated and failure through onUafAuthenticationFailed.
 */
package com.qualevik.fido.client.sdk.core;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Callback of generateOOTP: the authentication callbacks plus the generated one-time password.
 */
public interface OOTPGenerationCallback extends IChooseAuthenticator, IChooseAccount, IDisplayTransaction,
    IServerDataAuthenticate, IChooseBackupAuthenticator, IAuthenticationListener {

    /**
     * @param otp the one-time password, or null when none was generated
     * @param transactionData the transaction data it covers, or null
     * @param authenticators the authenticators that signed
     */
    void onOtpGenerated(String otp, String transactionData, Authenticator[] authenticators, Bundle extras);

    /**
     * The only failure path of this callback; it carries an Error rather than a code and message.
     */
    void onUafAuthenticationFailed(Error error);
}
