/*
 * Adds notifyResult to the closable operation handle. The outcome goes in, and the callback
 * answers with any error from undoing the work.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;

/**
 * An operation on an authenticator host that is told the outcome of the whole client operation,
 * so a failed or cancelled one can undo its work (abort registrations), and whose UI can be closed.
 */
public interface CancellableOperation extends IUafCancellableClientOperation {

    interface OperationCallback {
        /**
         * @param abortError null when the result was handled without error.
         */
        void onComplete(Error abortError);
    }

    /**
     * resultCode and message describe the outcome of the client operation; the callback reports
     * how handling it went.
     */
    void notifyResult(int resultCode, String message, OperationCallback callback);
}
