/*
 * Presents one object to the SDK that implements every authentication callback interface and
 * passes each call on to a delegate field. Each constructor fills the delegates its argument's
 * type covers from that single object: an AuthenticationCallback fills all eight, an
 * IUafAuthenticationExCallback six, and an IUafAuthenticationCallback four, leaving the
 * server-data, backup-authenticator, attempt-failed and user-lock delegates null. The fields are
 * public, so a caller may set or swap a delegate after construction. Each forwarding method reads
 * its field at call time.
 */
package com.qualevik.fido.client.sdk.authMan;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.BackupAuthenticatorInfo;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IAuthenticationListener;
import com.qualevik.fido.client.sdk.core.IChooseAccount;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticator;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IChooseBackupAuthenticator;
import com.qualevik.fido.client.sdk.core.IDisplayTransaction;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticate;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationExCallback;
import com.qualevik.fido.client.sdk.core.IUserLockWarningListener;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

/**
 * Forwards each callback to the delegate supplied for it; callbacks without a delegate are ignored.
 */
public class AuthenticationCallbackRelay implements IChooseAuthenticator, IExternalUafAuthenticationCallback, IChooseAccount, IDisplayTransaction,
	IServerDataAuthenticate, IChooseBackupAuthenticator, IAuthenticationListener, IUserLockWarningListener
{
    /**
     * One delegate per interface; after any constructor the non-null ones all refer to the single
     * object it was given.
     */
    public IChooseAccount accountChooser;
    public IChooseAuthenticator authenticatorChooser;
    public IDisplayTransaction transactionDisplay;
    public IExternalUafAuthenticationCallback uafCallback;
    public IServerDataAuthenticate serverDataCallback;
    public IChooseBackupAuthenticator backupAuthenticatorChooser;
    public IAuthenticationListener authenticationListener;
    public IUserLockWarningListener userLockWarningListener;


    public AuthenticationCallbackRelay(AuthenticationCallback callbacks)
    {
        accountChooser = callbacks;
        authenticatorChooser = callbacks;
        uafCallback = callbacks;
        transactionDisplay = callbacks;
        serverDataCallback = callbacks;
        backupAuthenticatorChooser = callbacks;
        authenticationListener = callbacks;
        userLockWarningListener = callbacks;
    }

    /**
     * Leaves four delegates null; for example onServerData then returns without calling anything,
     * so its IServerDataAuthenticateCallback is never answered through this relay.
     */
    public AuthenticationCallbackRelay(IUafAuthenticationCallback callbacks)
    {
        accountChooser = callbacks;
        authenticatorChooser = callbacks;
        uafCallback = callbacks;
        transactionDisplay = callbacks;
    }

	/**
	 * Adds server-data and backup-authenticator delegates to the basic four; attempt-failed and
	 * user-lock notices still reach no delegate.
	 */
	public AuthenticationCallbackRelay(IUafAuthenticationExCallback callbacks)
    {
        accountChooser = callbacks;
        authenticatorChooser = callbacks;
        uafCallback = callbacks;
        transactionDisplay = callbacks;
        serverDataCallback = callbacks;
        backupAuthenticatorChooser = callbacks;
    }

    /**
     * The IChooseAccountCallback is passed through unchanged, so the delegate answers the SDK
     * directly; with no delegate that callback is not called from here.
     */
    @Override
    public void chooseAccount(AccountInfo[] accountInfo, IChooseAccountCallback callback) {
        if (accountChooser != null) {
            accountChooser.chooseAccount(accountInfo, callback);
        }
    }

    @Override
    public void chooseAuthenticator(Authenticator[][] authenticatorGroups, IChooseAuthenticatorCallback callback) {
        if (authenticatorChooser != null) {
            authenticatorChooser.chooseAuthenticator(authenticatorGroups, callback);
        }
    }

    @Override
    public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) {
        if (transactionDisplay != null) {
            transactionDisplay.displayTransaction(transaction, callback);
        }
    }

    @Override
    public void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle bundle) {
        if (authenticationListener != null) {
            authenticationListener.onAuthenticationAttemptFailed(authenticator, bundle);
        }
    }

    @Override
    public void onUserLockWarning() {
        if (userLockWarningListener != null) {
            userLockWarningListener.onUserLockWarning();
        }
    }

    @Override
    public void onChooseBackupAuthenticator(BackupAuthenticatorInfo backupAuthenticatorInfo) {
        if (backupAuthenticatorChooser != null) {
            backupAuthenticatorChooser.onChooseBackupAuthenticator(backupAuthenticatorInfo);
        }
    }

    /**
     * Paged UI readiness goes to the authenticator chooser rather than to a delegate of its own,
     * since IChooseAuthenticator declares this method.
     */
    @Override
    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
        if (authenticatorChooser != null) {
            authenticatorChooser.onPagedUIAuthenticatorsReady(pagedUIAuthenticators);
        }
    }

    @Override
    public void onServerData(String serverData, IServerDataAuthenticateCallback callback) {
        if (serverDataCallback != null) {
            serverDataCallback.onServerData(serverData, callback);
        }
    }

    /**
     * Completion and failure both go to the same uafCallback delegate, with the result string or
     * Error passed through as received.
     */
    @Override
    public void onUafAuthenticationComplete(String operationResult) {
        if (uafCallback != null) {
            uafCallback.onUafAuthenticationComplete(operationResult);
        }
    }

    @Override
    public void onUafAuthenticationFailed(Error error) {
        if (uafCallback != null) {
            uafCallback.onUafAuthenticationFailed(error);
        }
    }

}
