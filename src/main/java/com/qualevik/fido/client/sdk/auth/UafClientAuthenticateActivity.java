/*
 * Full-screen activity that forwards an authentication request to a UAF client app. onCreate reads
 * the request text and client identifier from intent extras, builds an Authentication operation
 * intent with UafClientConfig and sends it through UafTransport. onUafAppCommsComplete closes the
 * activity and posts the client's response or error to AuthenticationCallbackDispatcher. This is
 * the same dispatcher the ASM authenticate activity uses.
 */
package com.qualevik.fido.client.sdk.auth;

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

import com.qualevik.fido.client.sdk.log.MessageBuilder;

/**
 * Activity to support the communication between the authentication module and
 * the UAF client app (Android app containing authenticators)
 */
public class UafClientAuthenticateActivity extends UafTransport {

    /**
     * Keys the launcher must put in the intent. A missing extras bundle makes onCreate fail with
     * UNEXPECTED_ERROR.
     */
    public static String EXTRA_AUTHENTICATION_REQUEST = "AuthenticationRequest";
    public static String EXTRA_UAF_CLIENT_IDENTIFIER = "UafClientIdentifier";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uaf_client_authenticate);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // Get parameters from intent extras
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            String authenticationRequest = extras.getString(EXTRA_AUTHENTICATION_REQUEST);
            String uafClientIdentifier = extras.getString(EXTRA_UAF_CLIENT_IDENTIFIER);

            // Build the UAF client intent

            ClientOperation operation = ClientOperation.Authentication;
            // The request string is handed over as read, without parsing, unlike the ASM
            // activities, which parse JSON first.
            Intent clientIntent = UafClientConfig.buildOperationIntent(operation, authenticationRequest);

            // Send intent to the UAF client
            sendUafClientIntent(operation, clientIntent, uafClientIdentifier);

        } catch (UafProcessingException e) {
            // Logs the code and message of the protocol failure before the same Error is posted.
            Logger.error(MessageBuilder.start("Failed to send UAF authentication client intent. Error Code: ").append(e.getError().getCode()).append(", Message: ").append(e.getError().getMessage()).toString());
            finish();
            AuthenticationCallbackDispatcher.getInstance().postFailure(e.getError());
        } catch(Throwable e) {
            Logger.error("Failed to send UAF authentication client intent");
            Logger.error(Logger.getStackTrace(e));
            finish();
            AuthenticationCallbackDispatcher.getInstance().postFailure(Error.UNEXPECTED_ERROR);
        }
    }

    @Override
    public void onUafAppCommsComplete(int clientAPIType, String uafResponse, Error error) {

        // The activity is finished before posting, so it is already closing when the listener
        // receives the result.
        finish();
        if (error.getCode() == Error.NO_ERROR.getCode()) {
            AuthenticationCallbackDispatcher.getInstance().postComplete(uafResponse);
        } else {
            AuthenticationCallbackDispatcher.getInstance().postFailure(error);
        }
    }
}
