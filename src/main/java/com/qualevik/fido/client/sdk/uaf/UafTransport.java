package com.qualevik.fido.client.sdk.uaf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.qualevik.fido.client.sdk.authMan.AsmAuthenticatorManager;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.authMan.ClientAuthenticatorManager;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.AsmResponse;
import com.qualevik.fido.client.sdk.uaf.asm.AsmDebugLog;
import com.qualevik.fido.client.sdk.uaf.asm.ErrorCodeMap;
import com.qualevik.fido.client.sdk.uaf.client.ClientOperation;
import com.qualevik.fido.client.sdk.uaf.client.UafClientConfig;
import com.qualevik.fidosdklib.R;
import com.google.gson.Gson;

/**
 * Common UAF hand shake interface. 
 * 
 * Helper class for sending and receiving UAF messages from Authenticators
 *
 */
public abstract class UafTransport extends Activity {
    /**
     * Set by sendUafClientIntent and needed when the client result is turned into a response.
     */
    public ClientOperation clientRequest;
    /**
     * Set by sendUafAsmIntent and used when logging the ASM result.
     */
    public AsmRequest.Type requestType;
    public Gson gson = new Gson();

    /**
     * Posts the response from UAF client Authenticator into
     * the parent activity.
     *
     * @param requestCode the UAF request code (UAF client / UAF ASM)
     * @param response the result of UAF application processing
     * @param error error object containing error code
     */
    public abstract void onUafAppCommsComplete(int requestCode, String response, Error error);

    /**
     * Gets UAF ASM response from the received data.
     *
     * @param data - response data.
     */
    public String getUafAsmResponse(Intent data) throws UafProcessingException {
        // Returns the raw JSON message, not the parsed object, and only when statusCode equals
        // NO_ERROR. Any other code is thrown as a UafProcessingException mapped through
        // ErrorCodeMap.
        Logger.debug("getUafAsmResponse called.");

        AsmDebugLog.logResult(data, requestType);
        String message = data.getStringExtra("message");
        // A missing extra or unparsable JSON throws a RuntimeException. onActivityResult reports
        // it as UNEXPECTED_ERROR.
        if (message == null) {
            throw new RuntimeException("UAF ASM response intent is missing the message extra");
        }
        AsmResponse asmResponse;

        try {
            asmResponse = gson.fromJson(message, AsmResponse.class);
        } catch (Exception e) {
            throw new RuntimeException("Failed to parse ASM response.");
        }
        if (asmResponse.statusCode == Error.NO_ERROR.getCode()) {
            return message;
        } else {
            throw new UafProcessingException(ErrorCodeMap.lookupError(asmResponse.statusCode));
        }
    }

    /**
     * Posts the result of call to Authenticator activity
     * into the parent activity.
     *
     * @param requestCode   request code used to determine origin (1: FIDO client, 2: ASM).
     * @param resultCode    result status (RESULT_OK, RESULT_CANCELED, etc...)
     * @param data          payload contain the intent from the previous activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Exceptions from either handler are not passed on to the platform. They are reported
        // through onUafAppCommsComplete with a null response.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            Logger.debug("********************************");
            Logger.debug("***** onActivityResult. requestCode = " + requestCode + ". resultCode = " + resultCode + " *********");
            Logger.debug("********************************");

            // Codes 1 and 2 match those passed to startActivityForResult by the send methods. Any
            // other code produces no callback.
            if (requestCode == 1) {
                onUafClientActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 2) {
                onUafAsmActivityResult(requestCode, resultCode, data);
            }
        } catch (UafProcessingException e) {
            // A UafProcessingException keeps its own error. Any other Throwable becomes
            // UNEXPECTED_ERROR carrying its message.
            Logger.error("UAF Client Error. Code: " + e.getError().getCode() + ", Message: " + e.getError().getMessage());

            //Send UAF response to SDK
            this.onUafAppCommsComplete(requestCode, null, e.getError());

        } catch (Throwable e) {
            Logger.error("UAF Client Activity Error: " + e.getMessage());
            //Send UAF response to SDK
            this.onUafAppCommsComplete(requestCode, null, new Error(Error.UNEXPECTED_ERROR.getCode(), e.getLocalizedMessage()));
        }
    }

    /**
     * Process the response from the ASM activity request and
     * passes it to onUafAppCommsComplete.
     *
     * @param requestCode the code passed to the called activity
     */
    public void onUafAsmActivityResult(int requestCode, int requestResultCode, Intent data) {

        // Both RESULT_OK and a cancel that still carries an intent are parsed. The ASM statusCode
        // then decides success or failure.
        switch (requestResultCode) {
            case RESULT_OK:
                Logger.debug("ASM RESULT_OK");
                String message = getUafAsmResponse(data);
                this.onUafAppCommsComplete(requestCode, message, Error.NO_ERROR);
                break;

            case Activity.RESULT_CANCELED:
                Logger.debug("ASM RESULT_CANCELLED");
                // A cancel with no intent is treated as an OS-level cancellation.
                if (data == null) {
                    Logger.error("ASM No intent returned");
                    this.onUafAppCommsComplete(requestCode, null, new Error(Error.UNEXPECTED_ERROR.getCode(), (String) getText(R.string.os_operation_cancelled)));
                } else {
                    Logger.debug("ASM Intent returned, process it.");
                    this.onUafAppCommsComplete(requestCode, getUafAsmResponse(data), Error.NO_ERROR);
                }
                break;

            default:
                Logger.error("ASM Unexpected activity result code: " + requestResultCode);
                // The unexpected result code is appended to the localized message.
                this.onUafAppCommsComplete(requestCode, null, new Error(Error.UNEXPECTED_ERROR.getCode(), getText(R.string.activity_result_error) + Integer.toString(requestResultCode)));
        }
    }

    /**
     * Process the response from the FIDO client activity request and
     * passes it to onUafAppCommsComplete.
     *
     * @param requestCode the code passed to the called activity
     */
    public void onUafClientActivityResult(int requestCode, int requestResultCode, Intent data) {
        switch (requestResultCode) {
            case RESULT_OK:
                Logger.debug("CLIENT RESULT_OK");
                // The response is built from clientRequest, so sendUafClientIntent must have set
                // it before this result arrives.
                this.onUafAppCommsComplete(requestCode, UafClientConfig.getUafClientResponse(clientRequest, data), Error.NO_ERROR);
                break;

            case Activity.RESULT_CANCELED:
                Logger.debug("CLIENT RESULT_CANCELLED");
                // A cancel with no intent is reported as an OS-level cancellation. A cancel with
                // an intent is still processed as a response.
                if (data == null) {
                    Logger.error("No intent returned");
                    this.onUafAppCommsComplete(requestCode, null, new Error(Error.UNEXPECTED_ERROR.getCode(), (String) getText(R.string.os_operation_cancelled)));
                } else {
                    Logger.debug("Client Intent returned, process it.");

                    UafClientConfig.checkSamsungFingerCancel(data);
                    this.onUafAppCommsComplete(requestCode, UafClientConfig.getUafClientResponse(clientRequest, data), Error.NO_ERROR);
                }
                break;

            default:
                Logger.error("Client Unexpected activity result code: " + requestResultCode);
                this.onUafAppCommsComplete(requestCode, null, new Error(Error.UNEXPECTED_ERROR.getCode(), getText(R.string.activity_result_error) + Integer.toString(requestResultCode)));
        }
    }

    /**
     * Sends an intent to UAF disposer using the specified UAF ASM request type.
     *
     * @param requestType the request type that the inner ASM will interpret
     * @param aaid Authenticator Attestation ID
     * @param intent the action and extras of an intent
     *
     * @throws UafProcessingException
     */
    public void sendUafAsmIntent(AsmRequest.Type requestType, Intent intent, String aaid) throws UafProcessingException {
        // The cast requires that this aaid resolves to an ASM manager, otherwise a
        // ClassCastException is thrown. An unknown aaid gives FIDO_UAF_CLIENT_NOT_FOUND.
        AsmAuthenticatorManager authenticatorManager = (AsmAuthenticatorManager) AuthenticatorRegistry.getInstance().findAuthenticator(aaid);
        if (authenticatorManager == null) {
            throw new UafProcessingException(Error.FIDO_UAF_CLIENT_NOT_FOUND);
        }
        sendUafAsmIntent(requestType, intent, authenticatorManager.getResolveInfo());
    }

    /**
     * Sends an intent to a specific UAF atuhenticator disposer.
     *
     * @param clientRequest the request type that the FIDO client will interpret
     * @param aaid - Authenticator Attestation ID.
     * @param intent the action and extras of an intent
     * @throws UafProcessingException
     */
    public void sendUafClientIntent(ClientOperation clientRequest, Intent intent, String aaid) throws UafProcessingException {
        // The cast requires that this aaid resolves to a client manager, otherwise a
        // ClassCastException is thrown. An unknown aaid gives FIDO_UAF_CLIENT_NOT_FOUND.
        ClientAuthenticatorManager authenticatorManager = (ClientAuthenticatorManager) AuthenticatorRegistry.getInstance().findAuthenticator(aaid);
        if (authenticatorManager == null) {
            throw new UafProcessingException(Error.FIDO_UAF_CLIENT_NOT_FOUND);
        }
        sendUafClientIntent(clientRequest, intent, authenticatorManager.getClientInfo());
    }

    public void sendUafAsmIntent(AsmRequest.Type requestType, Intent intent, ResolveInfo resolveInfo) throws UafProcessingException {
        // Stored before launching so the result handler logs against the matching request type.
        this.requestType = requestType;

        // An explicit component targets exactly the resolved activity, so no other handler of the
        // intent's action can receive it.
        intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
        // request code 2: ASM
        startActivityForResult(intent, 2);
    }

    public void sendUafClientIntent(ClientOperation clientRequest, Intent intent, ResolveInfo resolveInfo) throws UafProcessingException {
        // Stored before launching because the client result handler builds its response from it.
        this.clientRequest = clientRequest;

        intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
        // request code 1: FIDO client
        startActivityForResult(intent, 1);
    }

}
