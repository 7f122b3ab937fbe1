/*
 * Relays a deregistration request to an external ASM app. onCreate reads the JSON request and the
 * ASM identifier from the intent extras, turns the JSON back into a DeregisterAsmRequest, wraps it
 * as an intent and forwards it through UafTransport. The result arrives in onUafAppCommsComplete,
 * which closes the activity and reports to DeregistrationHandler.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.DeregisterAsmRequest;
import com.qualevik.fido.client.sdk.uaf.UafTransport;
import com.qualevik.fido.client.sdk.uaf.asm.AsmRequestWrapper;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

public class UafAsmDeregisterActivity extends UafTransport {

    public static String EXTRA_UAF_ASM_IDENTIFIER = "UafAsmIdentifier";
    public static String EXTRA_DEREGISTER_ASM_REQUEST = "DeregisterAsmRequest";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_uaf_asm_deregister);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            Bundle extras = getIntent().getExtras();
            String request = extras.getString(EXTRA_DEREGISTER_ASM_REQUEST);
            String asmIdentifier = extras.getString(EXTRA_UAF_ASM_IDENTIFIER);
            // The JSON comes from AsmDeregistrationOperation.sendAsmRequest, which also serialised
            // it with Gson.
            DeregisterAsmRequest deregisterRequest = new Gson().fromJson(request, DeregisterAsmRequest.class);

            AsmRequestWrapper wrapper = new AsmRequestWrapper(deregisterRequest);
            Intent asmIntent = wrapper.toIntent();

            // Forward the intent on to the UAF ASM app.
            sendUafAsmIntent(AsmRequest.Type.Deregister, asmIntent, asmIdentifier);
        } catch (UafProcessingException e) {
            // Any failure here closes the activity and reports through DeregistrationHandler, so
            // the waiting operation still receives a result.
            Logger.error("Failed to send UAF deregistration ASM intent");
            finish();
            DeregistrationHandler.getInstance().notifyFailed(e.getError());
        } catch (Throwable e) {
            Logger.error("Failed to send UAF deregistration ASM intent");
            Logger.error(Logger.getStackTrace(e));
            finish();
            DeregistrationHandler.getInstance().notifyFailed(Error.UNEXPECTED_ERROR);
        }
    }

    @Override
    public void onUafAppCommsComplete(int requestCode, String message, Error error) {
        finish();
        // Only a code equal to NO_ERROR's counts as success; any other code is passed on as a
        // failure.
        if (error.getCode() == Error.NO_ERROR.getCode()) {
            DeregistrationHandler.getInstance().notifyComplete();
        } else {
            DeregistrationHandler.getInstance().notifyFailed(error);
        }
    }
}
