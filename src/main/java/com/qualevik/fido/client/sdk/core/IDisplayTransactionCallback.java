/*
 * Answer to displayTransaction: the confirmed transaction or null, or a failure message when
 * showing it failed.
 */
package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Transaction;

public interface IDisplayTransactionCallback {

    /**
     * @param transaction the transaction the user confirmed, or null when the user declined.
     */
    void onDisplayTransactionComplete(Transaction transaction);

    void onDisplayTransactionFailed(String message);
}
