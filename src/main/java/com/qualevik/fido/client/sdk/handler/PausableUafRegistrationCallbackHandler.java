/*
 * Moves registration callbacks onto this handler's thread. Each IUafRegistrationCallback method
 * posts a Message whose what code (0 complete, 1 failed, 2 choose authenticator, 3 paged UI ready)
 * identifies the call. internalHandleMessage switches on that code to invoke the registered
 * callback. Pausing through PausableHandler holds these messages until resume.
 */
package com.qualevik.fido.client.sdk.handler;

import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;

public class PausableUafRegistrationCallbackHandler extends PausableHandler implements IUafRegistrationCallback {

    /**
     * Looked up at handling time; while it is null, handled messages have no effect.
     */
    public IUafRegistrationCallback callback;

    @Override
    public void chooseAuthenticator(Authenticator[][] availableAuthenticators, IChooseAuthenticatorCallback chooseAuthenticatorCallback) {
        // The two arguments share one holder because a Message carries a single obj.
        obtainMessage(2, new RegistrationChooseAuthenticatorArgs(availableAuthenticators,chooseAuthenticatorCallback)).sendToTarget();
    }

    @Override
    public void onUafRegistrationComplete(String attestation) {
        obtainMessage(0, attestation).sendToTarget();
    }

    @Override
    public void onUafRegistrationFailed(Error error) {
        obtainMessage(1, error).sendToTarget();
    }

    @Override
    public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
        obtainMessage(3,pagedUIAuthenticators).sendToTarget();
    }

    @Override
    public void internalHandleMessage(Message msg) {
        if (callback != null) {
            // Senders and this switch must use the same codes; unknown codes are ignored.
            switch (msg.what) {
                case 0:
                    callback.onUafRegistrationComplete((String) msg.obj);
                    break;
                case 1:
                    callback.onUafRegistrationFailed((Error) msg.obj);
                    break;
                case 2:
                    // The cast relies on code 2 always carrying a
                    // RegistrationChooseAuthenticatorArgs.
                    RegistrationChooseAuthenticatorArgs args = (RegistrationChooseAuthenticatorArgs) msg.obj;
                    callback.chooseAuthenticator(args.authenticators, args.callback);
                    break;
                case 3:
                    callback.onPagedUIAuthenticatorsReady((PagedUIAuthenticators) msg.obj);
                    break;
            }
        }
    }

    public void register(IUafRegistrationCallback callback) {
        this.callback = callback;
    }

    public class RegistrationChooseAuthenticatorArgs {
        public Authenticator[][] authenticators;
        public IChooseAuthenticatorCallback callback;

        public RegistrationChooseAuthenticatorArgs(Authenticator[][] authenticators,
                                       IChooseAuthenticatorCallback callback) {
            this.authenticators = authenticators;
            this.callback = callback;
        }
    }
}
