/*
 * Drives the ADoS part of a registration. When the authenticator reports that registration is
 * complete, CaptureDataTask signs the current entry in the background, serializes a single
 * registration response to JSON and passes it to the controller callback's onServerData, with this
 * handler as the IServerDataAuthenticateCallback. The server's verdict returns through
 * onServerAuthenticateComplete. Depending on the code, the handler terminates the authenticator
 * and finalises, asks it to recapture user data, or terminates it and reports a failure. Most
 * failure paths terminate the authenticator before calling onRegistrationFailed. The exception
 * paths of recaptureUserData and terminateAuthenticator report directly instead.
 */
package com.qualevik.fido.client.sdk.reg;

import android.os.AsyncTask;
import android.os.Bundle;

import com.qualevik.fido.client.sdk.ados.AdosKeyProvider;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fido.client.sdk.log.Logger;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fidosdklib.R;
import com.qualevik.sdk.authenticator.AdosAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

/**
 * This class orchestrates the collection of capture data from the ADoS Authenticator.
 */

public class AdosRegistrationHandler extends InternalAuthenticatorRegistration implements IServerDataAuthenticateCallback {


    public Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Refers to the running capture task, or null when none is running. It is cleared in both
     * onPostExecute and onCancelled.
     */
    public CaptureDataTask captureTask;
    
    
    /**
     * Narrows the current entry's ADoS authenticator to AdosAuthenticator so that ADoS calls such
     * as onUserAuthenticationFailed can be made on it.
     */
    @Override
    public AdosAuthenticator getAuthenticatorInstance() {
        return (AdosAuthenticator)getCurrentEntry().authenticator.getAuthenticator().getAdosAuthenticator();
    }

    

    /**
     * The authenticatorId is not used here. Signing and building the message continue
     * asynchronously in CaptureDataTask, so this method returns right away.
     */
    @Override
    public void onRegisterComplete(Authenticator authenticator, String authenticatorId) {
        Logger.debug("Registration complete. ADoS Capture data available.");

        //Prepare the task that will start to collect captured user data.
        captureTask = new CaptureDataTask();
        
        //Now collect the captured user data.
        captureTask.execute();
    }

    /**
     * Signing runs off the UI thread in doInBackground. The result is handled on the UI thread in
     * onPostExecute, which either sends the capture data message or reports the error.
     */
    public class CaptureDataTask extends AsyncTask<Void, Void, Error> {

        @Override
        public Error doInBackground(Void... params) {
            // Only the current entry is signed. It is wrapped in a one-element list because
            // signRegistrations takes a list, and the signer is bound to the controller's
            // requestId.
            try {
                //Sign the registration of the current entry
                RegistrationSigner signer = new RegistrationSigner(getController().requestId);
                ArrayList entries = new ArrayList<>(1);
                entries.add(getCurrentEntry());
                signer.signRegistrations(entries);
                
            }
            catch (UafProcessingException e) {
                // A UafProcessingException carries its own Error, which is returned unchanged. Any
                // other Throwable becomes UNEXPECTED_ERROR, so onPostExecute always receives a
                // non-null Error.
                String errorMsg = "Send capture data task failed. Error: [" + e.getError() + "]";
                Logger.error(errorMsg);
                return e.getError();
            }
            catch (Throwable t) {                
                Logger.error("Exception thrown during send capture data task.");
                Logger.error(Logger.getStackTrace(t));
                return Error.UNEXPECTED_ERROR;
            }

            return Error.NO_ERROR;
        }
        
        @Override
        public void onPostExecute(Error error) {
            captureTask = null;

            Logger.debug("Send Capture Data post execute");

            // A code of 0 is taken as success and leads to sending the capture data. Any other
            // code is logged and passed to reportError, which terminates the authenticator before
            // reporting.
            if (error.getCode() == 0) {
                sendCaptureData();
            }
            else {
                String errorMsg = "Send capture data error. Code: " + error.getCode() + ". Message: " + error.getMessage();
                Logger.error(errorMsg);
                reportError(toAuthenticatorError(error));
            }

        }
        
        /**
         * Passing this handler along with the message routes the server's answer back to
         * onServerAuthenticateComplete. Any exception while building or sending the message is
         * reported as UNEXPECTED_ERROR through reportError.
         */
        public void sendCaptureData() {
            try {
                String captureDataMessage = createCaptureDataMessage();

                Logger.debug("**** CAPTURE DATA MESSAGE ****");
                Logger.debug(captureDataMessage);

                getController().callback.onServerData(captureDataMessage, AdosRegistrationHandler.this);
            }
            catch (Exception e) {
                Logger.error("Exception thrown while attempting to create capture data.");
                Logger.error(Logger.getStackTrace(e));
                reportError(toAuthenticatorError(Error.UNEXPECTED_ERROR));
            }

        }

        @Override
        public void onCancelled() {
            captureTask = null;
        }

        public String createCaptureDataMessage() throws Exception {
            Logger.debug("Create capture data message");

            // Builds a one-element array holding a single-assertion response from the controller's
            // current message, its request ID and the current entry's registration assertion. It
            // is serialized as a JSON array.
            RegistrationResponse[] registrationResponseArr = { RegistrationResponseBuilder.buildSingleAssertionResponse(getController().currentMessage(), getController().requestId, getCurrentEntry().registrationAssertion) };
            return getGson(AdosRegistrationHandler.this).toJson(registrationResponseArr);
        }

    }

    /**
     * Terminates the authenticator with no message and usable set to false. The failure is
     * reported only from the termination callback, once termination completes.
     */
    @Override
    public void reportError(final Error error) {
        //Terminate the ASM, then report it
        terminateAuthenticator(null, false, new Authenticator.TerminateCallback() {
            @Override
            public void onTerminateComplete() {
                getCallback().onRegistrationFailed(error);
            }  
        });
    }
    
    /**
     * The DEK bytes are added under the key "dek" only when the com.qualevik.sdk.ados.decChain
     * setting is present; otherwise the bundle is left unchanged. Exceptions from loading the DEK
     * propagate to the caller.
     */
    public void addDekToBundle(Bundle bundle) throws Exception{
        //add DEK when a DEC chain is configured
        String decChain = ExtensionSettings.getSettings().getStringOrDefault("com.qualevik.sdk.ados.decChain", null);

        if(decChain !=null){
            byte[] dekKey = AdosKeyProvider.loadDek();
            bundle.putByteArray("dek", dekKey);
        }
    }
    
    @Override
    public Bundle buildRegistrationBundle() throws Exception {
        // The base bundle is built first and then extended, so a failure to load the DEK makes
        // building the whole registration bundle throw.
        Bundle bundle = super.buildRegistrationBundle();
        addDekToBundle(bundle);
        return bundle;
    }

    @Override
    public void onServerAuthenticateComplete(final String message, final short errorCode) {
        switch (errorCode) {
        // Success: the authenticator is terminated with the server message, usable set to true,
        // and a bundle parsed from that message. The finalise task runs only after termination
        // completes.
        case 1200: {
            Logger.debug("ADoS authentication completed successfully.");

            //Terminate the ASM
            this.terminateAuthenticator(message, true, new Authenticator.TerminateCallback() {
                @Override
                public void onTerminateComplete() {
                    runFinaliseTask();
                }             
            });
            break;
        }

        // A user authentication failure keeps the authenticator open. The server's extensions are
        // handed to it for a new capture instead of failing the registration.
        case 1501: {
            Logger.debug("ADoS authentication failed with a user auth failure.");
            Logger.debug("ADoS response: " + message);

            recaptureUserData(message);
            break;
        }
        
        // A locked authenticator is terminated without a message and reported as USER_LOCKOUT.
        case 1493: {
            Logger.error("ADoS authentication failed because the authenticator is locked");

            //The user must be locked. Terminate the ASM
            this.terminateAuthenticator(null, false, new Authenticator.TerminateCallback() {
                @Override
                public void onTerminateComplete() {
                    getCallback().onRegistrationFailed(toAuthenticatorError(Error.USER_LOCKOUT));
                }  
            });                

            break;
        }
        
        default: {
            
            // Any other code terminates the authenticator and then reports a mapped error code.
            Logger.error("ADoS authentication failed with error code: " + errorCode);

            this.terminateAuthenticator(null, false, new Authenticator.TerminateCallback() {
                @Override
                public void onTerminateComplete() {
                    
                    // Codes inside 1200 to 1500 are reported unchanged, for example 1300 stays
                    // 1300. Codes outside that range are offset, so 1100 becomes 11100 and 1600
                    // becomes 11600.
                    int mappedErrorCode = errorCode;
                    //Codes outside the 1200-1500 range are offset
                    if(mappedErrorCode < 1200 || mappedErrorCode > 1500)
                    {
                    	mappedErrorCode += 10000;
                    }
                    
                    Logger.error("After mapping ADoS authentication failed with error code: " + mappedErrorCode);
                	
                        // The message text is formatted with the original, unmapped errorCode,
                        // while the Error itself carries the mapped code.
                        Error error = new Error(mappedErrorCode,SdkState.getInstance().getContext().getString(R.string.ados_server_error,errorCode));
                        getCallback().onRegistrationFailed(toAuthenticatorError(error));
                    
                }  
            });   

            break;
        }
        }     
    }

    /**
     * Static accessor that the inner task calls with the outer instance. It returns that
     * instance's shared gson field.
     */
    public static Gson getGson(AdosRegistrationHandler adosRegistrationHandler) {
        return adosRegistrationHandler.gson;
    }
    
    /**
     * Call the ADoS authenticator to recapture data.
     * 
     */
    public void recaptureUserData(String message) {
        try {
            // The server message's extensions for the current AAID are passed to the authenticator
            // together with the group's handle for that AAID. Any exception is reported as
            // UNEXPECTED_ERROR directly, without terminating the authenticator.
            Logger.debug("Attempt to recapture user data using ADoS authenticator with AAID: " + getCurrentAuthenticatorModel().getAaid());
            
            //Get the bundle from the message. 
            Bundle bundle = ExtensionSettings.getSettings().getExtensionsFromMessage(message, getCurrentAuthenticatorModel().getAaid());
            
            getAuthenticatorInstance().onUserAuthenticationFailed(getGroup().getHandle(getCurrentAaid()), bundle);
        }
        catch (Exception e) {
            Logger.error("Exception thrown while attempting to perform recapture with AAID: " + getCurrentAuthenticatorModel().getAaid());
            Logger.error(Logger.getStackTrace(e));
            getCallback().onRegistrationFailed(toAuthenticatorError(Error.UNEXPECTED_ERROR));
        }
        
    }

    /**
     * Release the ADoS authenticator.
     * 
     * @param message the server message to pass to the authenticator, or null
     * @param usable passed on to the authenticator's terminate call
     * @param callback notified when termination completes
     * @return <code>true</code> if termination was started, <code>false</code> if it failed
     */
    public boolean terminateAuthenticator(String message, boolean usable, Authenticator.TerminateCallback callback) {
        
        try {
            // The authenticator reference is cleared before termination is attempted, so it is
            // gone even if the terminate call throws. A null message gives a null bundle.
            setAuthenticator(null);
            
            //Get the bundle from the message.
            Bundle bundle = null;
            if (message != null) {
                bundle = ExtensionSettings.getSettings().getExtensionsFromMessage(message, getCurrentAuthenticatorModel().getAaid());   
            }
            
            getAuthenticatorInstance().terminate(getGroup().getHandle(getCurrentAaid()), usable, bundle, callback);
        }
        catch (Exception e) {
            Logger.error("Exception thrown while attempting to terminate ADOS authenticator with AAID: " + getCurrentAuthenticatorModel().getAaid());
            Logger.error(Logger.getStackTrace(e));
            // On an exception this method reports UNEXPECTED_ERROR itself and returns false. The
            // supplied callback is not run by this method in that case.
            getCallback().onRegistrationFailed(toAuthenticatorError(Error.UNEXPECTED_ERROR));            
            return false;
        }
            
        return true;
    }

}
