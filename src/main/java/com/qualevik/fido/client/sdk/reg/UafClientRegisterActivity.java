/*
 * Activity that carries one UAF client registration request. onCreate passes the raw request
 * string from its extras unparsed to UafClientConfig to build a Registration operation intent,
 * then sends it to the client named by the identifier via UafTransport. The result arrives in
 * onUafAppCommsComplete and is forwarded to the RegistrationCallbackDispatcher singleton. Every
 * outcome path, including a failure to send, finishes the activity before notifying.
 */
package com.qualevik.fido.client.sdk.reg;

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

/**
 * The UAF registration client class.
 */
public class UafClientRegisterActivity extends UafTransport {

    /**
     * Registration request field name.
     */
    public static String EXTRA_REGISTRATION_REQUEST = "RegistrationRequest";

    /**
     * Registration client identifier field name.
     */
    public static String EXTRA_UAF_CLIENT_IDENTIFIER = "UafClientIdentifier";

    @Override
    public void onUafAppCommsComplete(int resultCode, String intentData, Error intentError) {

        finish();
        // Success is judged by comparing the error's code with NO_ERROR's code; resultCode is not
        // consulted.
        if (intentError.getCode() == Error.NO_ERROR.getCode()) {
            RegistrationCallbackDispatcher.getInstance().notifyRegistrationComplete(intentData);
        }
        else {
            RegistrationCallbackDispatcher.getInstance().notifyRegistrationFailed(intentError);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_uaf_client_register);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // Missing extras make getExtras return null. The resulting NullPointerException falls
            // into the Throwable branch and is reported as UNEXPECTED_ERROR.
            Bundle bundle = getIntent().getExtras();
            String registrationRequest = bundle.getString(EXTRA_REGISTRATION_REQUEST);
            String uafClientIdentifier = bundle.getString(EXTRA_UAF_CLIENT_IDENTIFIER);

            ClientOperation clientOperation = ClientOperation.Registration;
            Intent registrationIntent = UafClientConfig.buildOperationIntent(clientOperation, registrationRequest);

            sendUafClientIntent(clientOperation, registrationIntent, uafClientIdentifier);
        }
        catch (UafProcessingException e1) {
            // A UafProcessingException keeps its own Error, while any other Throwable becomes
            // UNEXPECTED_ERROR.
            Logger.error("Failed to send UAF registration client intent");
            finish();
            RegistrationCallbackDispatcher.getInstance().notifyRegistrationFailed(e1.getError());
        }
        catch (Throwable t) {
            Logger.error("Failed to send UAF registration client intent");
            Logger.error(Logger.getStackTrace(t));
            finish();
            RegistrationCallbackDispatcher.getInstance().notifyRegistrationFailed(Error.UNEXPECTED_ERROR);
        }

    }

}
