/*
 * Activity that carries one ASM registration request. onCreate reads the JSON request and the ASM
 * identifier from its intent extras, deserializes the request into a RegisterAsmRequest and
 * converts it into an intent through AsmRequestWrapper, then sends it via UafTransport. The
 * outcome arrives in onUafAppCommsComplete, which forwards the data or the error to the
 * RegistrationCallbackDispatcher singleton. Every outcome path, including a failure to send,
 * finishes the activity before notifying.
 */
package com.qualevik.fido.client.sdk.reg;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.RegisterAsmRequest;
import com.qualevik.fido.client.sdk.uaf.UafTransport;
import com.qualevik.fido.client.sdk.uaf.asm.AsmRequestWrapper;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

/**
 * The UAF registration ASM class.
 */
public class UafAsmRegisterActivity extends UafTransport {

    /**
     * Registration ASM request field name.
     */
    public static String EXTRA_REGISTER_ASM_REQUEST = "RegisterAsmRequest";

    /**
     * Registration ASM identifier field name.
     */
    public static String EXTRA_UAF_ASM_IDENTIFIER = "UafAsmIdentifier";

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

        setContentView(R.layout.activity_uaf_asm_register);
        // Shows the activity full screen while the ASM exchange runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {

            // If the intent has no extras, getExtras returns null. The resulting
            // NullPointerException is caught by the Throwable branch and reported as
            // UNEXPECTED_ERROR.
            Bundle bundle = getIntent().getExtras();
            String registrationRequest = bundle.getString(EXTRA_REGISTER_ASM_REQUEST);
            String uafAsmIdentifier = bundle.getString(EXTRA_UAF_ASM_IDENTIFIER);
            RegisterAsmRequest asmRegistrationRequest = new Gson().fromJson(registrationRequest, RegisterAsmRequest.class);
            AsmRequestWrapper wrapper = new AsmRequestWrapper(asmRegistrationRequest);
            Intent registrationIntent = wrapper.toIntent();

            // Sends the request as a Register operation to the ASM named by the identifier.
            sendUafAsmIntent(AsmRequest.Type.Register, registrationIntent, uafAsmIdentifier);

        }
        catch (UafProcessingException e1) {
            // A UafProcessingException keeps its own Error. Any other Throwable below is reported
            // as UNEXPECTED_ERROR.
            Logger.error("Failed to send UAF registration ASM intent");
            finish();
            RegistrationCallbackDispatcher.getInstance().notifyRegistrationFailed(e1.getError());
        }
        catch (Throwable t) {
            Logger.error("Failed to send UAF registration ASM intent");
            Logger.error(Logger.getStackTrace(t));
            finish();
            RegistrationCallbackDispatcher.getInstance().notifyRegistrationFailed(Error.UNEXPECTED_ERROR);
        }

    }

}
