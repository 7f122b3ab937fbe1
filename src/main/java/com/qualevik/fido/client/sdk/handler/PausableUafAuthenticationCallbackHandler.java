/*
 * Moves authentication callbacks onto this handler's thread. Each IUafAuthenticationCallback
 * method packs its arguments into a Message with a fixed what code from 0 to 5 and posts it to
 * this handler. internalHandleMessage later maps the same code back to the matching method on the
 * registered callback. Because the class extends PausableHandler, messages that arrive while
 * paused are held and re-sent on resume. Calls with two arguments wrap them in small holder
 * objects so that they fit in msg.obj.
 */
package com.qualevik.fido.client.sdk.handler;

import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

public class PausableUafAuthenticationCallbackHandler extends PausableHandler implements IUafAuthenticationCallback {

    /**
     * Read when each message is handled, not when it is sent, so a callback registered after a
     * post but before handling still receives that message.
     */
    public IUafAuthenticationCallback callback;

    @Override
    public void internalHandleMessage(Message msg) {
        // With no registered callback the message is consumed and nothing happens.
        if (callback != null) {
            // Codes must match the senders below: 0 complete, 1 failed, 2 choose authenticator, 3
            // paged UI ready, 4 choose account, 5 display transaction; any other code is ignored.
            switch (msg.what) {
                case 0:
                    callback.onUafAuthenticationComplete((String) msg.obj);
                    break;
                case 1:
                    callback.onUafAuthenticationFailed((Error) msg.obj);
                    break;
                case 2:
                    // msg.obj must be the holder built in chooseAuthenticator, otherwise this cast
                    // throws.
                    ChooseAuthenticatorArgs args = (ChooseAuthenticatorArgs) msg.obj;
                    callback.chooseAuthenticator(args.authenticators, args.callback);
                    break;
                case 3:
                    callback.onPagedUIAuthenticatorsReady((PagedUIAuthenticators) msg.obj);
                    break;
                case 4:
                    ChooseAccountArgs args1 = (ChooseAccountArgs) msg.obj;
                    callback.chooseAccount(args1.accounts, args1.callback);
                    break;
                case 5:
                    DisplayTransactionArgs args2 = (DisplayTransactionArgs) msg.obj;
                    callback.displayTransaction(args2.transaction, args2.callback);
                    break;
            }
        }
    }

    @Override
    public void onUafAuthenticationComplete(String response) {
        // obtainMessage targets this handler and sendToTarget only queues it, so this returns
        // before the callback runs, even when called on the handler's own thread.
        obtainMessage(0, response).sendToTarget();
    }

    @Override
    public void onUafAuthenticationFailed(Error error) {
        obtainMessage(1, error).sendToTarget();
    }

    @Override
    public void chooseAuthenticator(Authenticator[][] availableAuthenticators, IChooseAuthenticatorCallback chooseAuthenticatorCallback) {
        obtainMessage(2,new ChooseAuthenticatorArgs(availableAuthenticators, chooseAuthenticatorCallback)).sendToTarget();
    }

    @Override
    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
        obtainMessage(3, pagedUIAuthenticators).sendToTarget();
    }

    @Override
    public void chooseAccount(AccountInfo[] availableAccounts, IChooseAccountCallback chooseAccountCallback) {
        obtainMessage(4, new ChooseAccountArgs(availableAccounts, chooseAccountCallback)).sendToTarget();
    }

    @Override
    public void displayTransaction(Transaction transaction, IDisplayTransactionCallback displayTransactionCallback) {
        obtainMessage(5, new DisplayTransactionArgs(transaction, displayTransactionCallback)).sendToTarget();
    }

    /**
     * Replaces any earlier callback; messages still queued go to the new one.
     */
    public void register(IUafAuthenticationCallback callback) {
        this.callback = callback;
    }

    /**
     * Inner (non-static) holder, so each instance keeps a reference to the enclosing handler while
     * its message is queued.
     */
    public class ChooseAuthenticatorArgs {
        public Authenticator[][] authenticators;
        public IChooseAuthenticatorCallback callback;

        public ChooseAuthenticatorArgs(Authenticator[][] authenticators,
                                       IChooseAuthenticatorCallback callback) {
            this.authenticators = authenticators;
            this.callback = callback;
        }
    }

    public class ChooseAccountArgs {
        public AccountInfo[] accounts;
        public IChooseAccountCallback callback;

        public ChooseAccountArgs(AccountInfo[] accounts,
                                       IChooseAccountCallback callback) {
            this.accounts = accounts;
            this.callback = callback;
        }
    }

    public class DisplayTransactionArgs {
        public Transaction transaction;
        public IDisplayTransactionCallback callback;

        public DisplayTransactionArgs(Transaction transaction,
                                 IDisplayTransactionCallback callback) {
            this.transaction = transaction;
            this.callback = callback;
        }
    }
}
