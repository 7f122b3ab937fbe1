/*
 * Relays the result of an asynchronous deregistration to an IUafDeregistrationCallback through
 * Android Handler messages, using one shared instance. setCallback wraps the callback in
 * CallbackMessageHandler. After that, notifyComplete posts message 0 and notifyFailed posts
 * message 1 carrying the Error, and handleMessage turns each into the matching callback call on
 * the Handler's thread. Notifications sent before any setCallback are dropped.
 */
package com.qualevik.fido.client.sdk.dereg;

import android.os.Handler;
import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;

/**
 * Special class dealing with async deregistration processing.
 */

public class DeregistrationHandler {

    public Handler handler;
    public static DeregistrationHandler instance = new DeregistrationHandler();

    public static DeregistrationHandler getInstance(){
        return instance;
    }

    public void notifyComplete(){
        if(handler != null) {
            handler.obtainMessage(0).sendToTarget();
        }
    }

    public void setCallback(IUafDeregistrationCallback callback){
        // The Handler binds to the Looper of the calling thread, so callbacks run on that thread.
        // A later call replaces the earlier callback.
        handler = new Handler(new CallbackMessageHandler(callback));
    }


    public void notifyFailed(Error error) {
        if(handler != null) {
            handler.obtainMessage(1, error).sendToTarget();
        }
    }

    //Dispatches completion (0) and failure (1) messages to the callback.
    public class CallbackMessageHandler implements Handler.Callback {

        public IUafDeregistrationCallback callback;

        public CallbackMessageHandler(IUafDeregistrationCallback callback){
            this.callback = callback;
        }

        @Override
        public boolean handleMessage(Message message) {
            switch(message.what){
                case 0:
                    callback.onUafDeregistrationComplete();
                    return true;
                case 1:
                    // Message 1 must carry an Error in obj, as notifyFailed supplies it.
                    callback.onUafDeregistrationFailed(((Error)message.obj).getCode(), ((Error)message.obj).getMessage());
                    return true;
                default:
                    return false;
            }
        }
    }
}
