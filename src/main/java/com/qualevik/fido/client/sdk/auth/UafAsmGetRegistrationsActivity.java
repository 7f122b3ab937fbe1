/*
 * Full-screen activity that sends a GetRegistrations request to an ASM. onCreate reads the JSON
 * request and ASM identifier from intent extras, parses the JSON as a plain AsmRequest, wraps it
 * into an intent and sends it through UafTransport. The result arrives in onUafAppCommsComplete,
 * which closes the activity. It then posts the response or error to AuthenticationMessenger, not
 * to the dispatcher used by the authenticate activities.
 */
package com.qualevik.fido.client.sdk.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.uaf.UafTransport;
import com.qualevik.fido.client.sdk.uaf.asm.AsmRequestWrapper;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

/**
 * Activity to support the communication between the authentication module and
 * the FIDO ASM (Android App containing authenticators)
 */
public class UafAsmGetRegistrationsActivity extends UafTransport {

    /**
     * Key for the JSON request. The identifier key below has the same text as the one used by the
     * ASM authenticate activity.
     */
    public static String EXTRA_GET_REGISTRATIONS_ASM_REQUEST = "GetRegistrationsAsmRequest";
    public static String EXTRA_UAF_ASM_IDENTIFIER = "UafAsmIdentifier";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uaf_asm_get_registrations);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // Get parameters from intent extras
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            String getRegistrationsAsmRequestStr = extras.getString(EXTRA_GET_REGISTRATIONS_ASM_REQUEST);
            String uafAsmIdentifier = extras.getString(EXTRA_UAF_ASM_IDENTIFIER);

            // Parsed as the base AsmRequest type, so only that type's fields are read from the
            // JSON.
            AsmRequest getRegistrationsAsmRequest = new Gson().fromJson(getRegistrationsAsmRequestStr, AsmRequest.class);
            AsmRequestWrapper asmRequestWrapper = new AsmRequestWrapper(getRegistrationsAsmRequest);

            // Pass the ASM request to the ASM
            Intent asmIntent = asmRequestWrapper.toIntent();
            sendUafAsmIntent(AsmRequest.Type.GetRegistrations, asmIntent, uafAsmIdentifier);

        } catch (UafProcessingException e) {
            Logger.error("Failed to send UAF get registrations ASM intent");
            // Setup failures close the activity and report through AuthenticationMessenger. A
            // UafProcessingException keeps its own Error, while anything else becomes
            // UNEXPECTED_ERROR.
            finish();
            AuthenticationMessenger.getInstance().postFailure(e.getError());
        } catch(Throwable e) {
            Logger.error("Failed to send UAF get registrations ASM intent");
            Logger.error(Logger.getStackTrace(e));
            finish();
            AuthenticationMessenger.getInstance().postFailure(Error.UNEXPECTED_ERROR);
        }
    }

    @Override
    public void onUafAppCommsComplete(int requestCode, String uafAsmResponse, Error error) {
        finish();

        // Success is decided by comparing codes with NO_ERROR; the response string is posted
        // exactly as received.
        if (error.getCode() == Error.NO_ERROR.getCode()) {
            AuthenticationMessenger.getInstance().postComplete(uafAsmResponse);
        } else {
            AuthenticationMessenger.getInstance().postFailure(error);
        }
    }
}
