/*
 * Sends one deregistration request to each external UAF client listed in the intent extras, one
 * after another. sendDeregistrationRequestToClient forwards the request to the client at
 * clientIndex and advances the index. Each reply in onUafAppCommsComplete either triggers the next
 * send or, after the last client, closes the activity and reports to DeregistrationHandler.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.uaf.UafTransport;
import com.qualevik.fido.client.sdk.uaf.client.ClientOperation;
import com.qualevik.fido.client.sdk.uaf.client.UafClientConfig;
import com.qualevik.fidosdklib.R;

public class UafClientDeregisterActivity extends UafTransport {

    public static String EXTRA_UAF_CLIENT_IDENTIFIERS = "UafClientIdentifiers";
    public static String EXTRA_DEREGISTRATION_REQUEST = "DeregistrationRequest";

    public String[] clientIdentifiers;
    public String deregistrationRequest;
    /**
     * Index of the next client to contact, advanced as each request is sent.
     */
    public int clientIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_uaf_client_deregister);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sendDeregistrationRequestToClient();
    }

    @Override
    public void onUafAppCommsComplete(int requestCode, String message, Error error) {
        // Reached after the last send, so only the last client's reply decides success or failure,
        // and earlier replies are not checked. Example: with one identifier, the first send leaves
        // clientIndex at 1, so the first reply finishes the activity.
        if(clientIndex == clientIdentifiers.length) {
            finish();
            if (error.getCode() == Error.NO_ERROR.getCode()) {
                DeregistrationHandler.getInstance().notifyComplete();
            } else {
                DeregistrationHandler.getInstance().notifyFailed(error);
            }
        } else {
            sendDeregistrationRequestToClient();
        }
    }

    public void sendDeregistrationRequestToClient() {
        try {
            // Extras are read again on every send, each time from the same launching intent.
            Bundle extras = getIntent().getExtras();
            deregistrationRequest = extras.getString(EXTRA_DEREGISTRATION_REQUEST);
            clientIdentifiers = extras.getStringArray(EXTRA_UAF_CLIENT_IDENTIFIERS);

            Logger.debug("Sending deregistration request to client with ID: " +
                    clientIdentifiers[clientIndex].toString());

            // Forward the intent on to the external UAF Client.
            Intent clientIntent = UafClientConfig.buildOperationIntent(ClientOperation.Deregistration, deregistrationRequest);
            // The post-increment sends to the current client and then moves the index on, which is
            // what the check in onUafAppCommsComplete compares against.
            sendUafClientIntent(ClientOperation.Deregistration,
                    clientIntent, clientIdentifiers[clientIndex++]); //post increment
        } catch (UafProcessingException e) {
            Logger.error("Failed to send UAF client intent. Error Code: " + e.getError().getCode() + ", Message: " + e.getError().getMessage());
            // A send failure stops the walk, and clients not yet contacted are skipped.
            finish();
            DeregistrationHandler.getInstance().notifyFailed(e.getError());
        } catch (Throwable e) {
            Logger.error("Failed to send UAF client intent");
            Logger.error(Logger.getStackTrace(e));
            finish();
            DeregistrationHandler.getInstance().notifyFailed(Error.UNEXPECTED_ERROR);
        }
    }
}
