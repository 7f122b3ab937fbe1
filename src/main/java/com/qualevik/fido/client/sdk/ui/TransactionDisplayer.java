/*
 * Shows a transaction to the user and reports back whether it was accepted. displayTransaction
 * writes the transaction as JSON to a private app file, starts DisplayTransactionActivity for a
 * result, and keeps the callback and transaction in fields. processActivityResult later deletes
 * the file and passes back the stored transaction on RESULT_OK or null on RESULT_CANCELED. It then
 * clears the fields.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qualevik.fido.client.sdk.core.IDisplayTransaction;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.google.gson.Gson;

import java.io.FileOutputStream;

public class TransactionDisplayer extends AbstractFidoSdkUI implements IDisplayTransaction {

    /**
     * Private file holding the JSON of the pending transaction; it is written before the activity
     * starts and deleted once a matching result arrives.
     */
    public static final String TX_FILENAME = "txc.dat";

    public Gson gson = new Gson();

    public Transaction transaction;
    public IDisplayTransactionCallback callback;

    public TransactionDisplayer(Activity activity, int requestCode) {
        super(activity, requestCode);
    }

    @Override
    public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) {
        if (!isInitialised()) {
            return;
        }

        // storeTransaction has already reported the failure to the callback, so the activity is
        // simply not started.
        if (!storeTransaction(transaction, callback)) {
            return;
        }

        Intent intent = new Intent(getActivity(), DisplayTransactionActivity.class);
        getActivity().startActivityForResult(intent, getRequestCode());
        // Stored only after a successful launch; processActivityResult ignores every result while
        // callback is null.
        this.callback = callback;
        this.transaction = transaction;
    }

    @Override
    public void processActivityResult(int requestCode, int resultCode, Intent data) {

        if (callback == null) {
            return;
        }

        if (requestCode == getRequestCode()) {

            // The file is deleted for any result code carrying this request code, before the
            // callback runs.
            SdkState.getInstance().getContext().deleteFile(TX_FILENAME);

            // Result codes other than CANCELED and OK produce no callback, yet the state below is
            // still cleared.
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    callback.onDisplayTransactionComplete(null);
                    break;
                case Activity.RESULT_OK:
                    callback.onDisplayTransactionComplete(transaction);
                    break;
            }

            callback = null;
            transaction = null;
        }
    }

    /**
     * Returns true only when both the write and the close succeed. An exception from either step
     * is logged and reported through onDisplayTransactionFailed, and the method then returns
     * false.
     */
    private boolean storeTransaction(Transaction transaction, IDisplayTransactionCallback callback) {
        FileOutputStream outputStream = null;
        try {
            outputStream = SdkState.getInstance().getContext().openFileOutput(TX_FILENAME, Context.MODE_PRIVATE);
            outputStream.write(gson.toJson(transaction).getBytes());
        } catch (Throwable t) {
            Log.e("SampleRpApp", "Failed to store transaction data", t);
            callback.onDisplayTransactionFailed("Failed to store transaction data");
            return false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable t) {
                    Log.e("SampleRpApp", "Failed to store transaction data", t);
                    callback.onDisplayTransactionFailed("Failed to store transaction data");
                    return false;
                }
            }
        }
        return true;
    }
}
