/*
 * Full-screen activity that forwards one authentication request to an ASM. onCreate reads the JSON
 * request and ASM identifier from its intent extras, turns the request into an ASM intent and
 * sends it through UafTransport. When the transport reports back in onUafAppCommsComplete, the
 * activity closes and posts the response or error to AuthenticationCallbackDispatcher. A setup
 * failure also closes the activity and posts a failure.
 */
package com.qualevik.fido.client.sdk.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmRequest;
import com.qualevik.fido.client.sdk.uaf.UafTransport;
import com.qualevik.fido.client.sdk.uaf.asm.AsmRequestWrapper;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

/**
 * Activity to support the communication between the authentication module and
 * the FIDO ASM (Android App containing authenticators)
 */
public class UafAsmAuthenticateActivity extends UafTransport {

    /**
     * Extra keys the launcher must set. A missing extras bundle ends in UNEXPECTED_ERROR through
     * the Throwable handler.
     */
    public static String EXTRA_AUTHENTICATE_ASM_REQUEST = "AuthenticateAsmRequest";
    public static String EXTRA_UAF_ASM_IDENTIFIER = "UafAsmIdentifier";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uaf_asm_authenticate);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // Get parameters from intent extras
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            String authenticateAsmRequestStr = extras.getString(EXTRA_AUTHENTICATE_ASM_REQUEST);
            String uafAsmIdentifier = extras.getString(EXTRA_UAF_ASM_IDENTIFIER);

            // Gson maps the JSON onto AuthenticateAsmRequest; a null string yields null here
            // instead of throwing.
            AuthenticateAsmRequest authenticateAsmRequest = new Gson().fromJson(authenticateAsmRequestStr, AuthenticateAsmRequest.class);
            AsmRequestWrapper asmRequestWrapper = new AsmRequestWrapper(authenticateAsmRequest);

            // Pass the ASM request to the ASM
            Intent asmIntent = asmRequestWrapper.toIntent();
            sendUafAsmIntent(AsmRequest.Type.Authenticate, asmIntent, uafAsmIdentifier);

        } catch (UafProcessingException e) {
            Logger.error("Failed to send UAF authentication ASM intent");
            // finish only schedules the close, so the failure is still posted after it. A
            // UafProcessingException keeps its own Error, while the handler below turns anything
            // else into UNEXPECTED_ERROR.
            finish();
            AuthenticationCallbackDispatcher.getInstance().postFailure(e.getError());
        } catch(Throwable e) {
            Logger.error("Failed to send UAF authentication ASM intent");
            Logger.error(Logger.getStackTrace(e));
            finish();
            AuthenticationCallbackDispatcher.getInstance().postFailure(Error.UNEXPECTED_ERROR);
        }
    }

    @Override
    public void onUafAppCommsComplete(int requestCode, String uafAsmResponse, Error error) {
        finish();
        // Success is decided by comparing the error code with NO_ERROR's code; the ASM response
        // string is posted as received.
        if (error.getCode() == Error.NO_ERROR.getCode()) {
            AuthenticationCallbackDispatcher.getInstance().postComplete(uafAsmResponse);
        } else {
            AuthenticationCallbackDispatcher.getInstance().postFailure(error);
        }
    }
}
