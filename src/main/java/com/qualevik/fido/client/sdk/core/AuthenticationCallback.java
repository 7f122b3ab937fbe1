/*
 * Gathers all of the authentication listener interfaces into one abstract class, so a single
 * object can be passed wherever any of them is expected.
 */
package com.qualevik.fido.client.sdk.core;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

/**
 * Callback of an authentication. Every method has a default body, so the app overrides only what
 * it handles; a method it leaves alone does nothing.
 */
public abstract class AuthenticationCallback implements IChooseAuthenticator, IExternalUafAuthenticationCallback,
    IChooseAccount, IDisplayTransaction, IServerDataAuthenticate, IChooseBackupAuthenticator,
    IAuthenticationListener, IUserLockWarningListener {

    /**
     * The default never calls callback, so no set is chosen unless this method is overridden.
     */
    @Override
    public void chooseAuthenticator(Authenticator[][] authenticators, IChooseAuthenticatorCallback callback) {
    }

    @Override
    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
    }

    @Override
    public void onUafAuthenticationComplete(String response) {
    }

    @Override
    public void onUafAuthenticationFailed(Error error) {
    }

    /**
     * The default never calls callback, so no account is chosen unless this method is overridden.
     */
    @Override
    public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback callback) {
    }

    /**
     * The default never calls callback, so neither a confirmation nor a refusal is reported.
     */
    @Override
    public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) {
    }

    /**
     * The default never calls callback, so no server response is passed back.
     */
    @Override
    public void onServerData(String serverData, IServerDataAuthenticateCallback callback) {
    }

    @Override
    public void onChooseBackupAuthenticator(BackupAuthenticatorInfo backupAuthenticatorInfo) {
    }

    @Override
    public void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle extras) {
    }

    @Override
    public void onUserLockWarning() {
    }
}
