/*
 * Holds the callback that receives the initialisation outcome as a single shared instance.
 * setCallback wraps the callback in a Handler. notifyComplete posts code 0 and notifyFailed posts
 * code 1 with the Error to that handler, and InitialiseCallbackHandler turns them into
 * onUafInitialiseComplete or onUafInitialiseFailed. Notifications made before any setCallback are
 * discarded.
 */
package com.qualevik.fido.client.sdk.init;

import android.os.Handler;
import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;

public class UafInitialiseDispatcher {

    public static UafInitialiseDispatcher instance = new UafInitialiseDispatcher();
    public Handler handler;

    public static UafInitialiseDispatcher getInstance() {
        return instance;
    }

    public void notifyComplete() {
        if (handler != null) {
            handler.obtainMessage(0).sendToTarget();
        }
    }

    public void notifyFailed(Error error) {
        if (handler != null) {
            handler.obtainMessage(1, error).sendToTarget();
        }
    }

    public void setCallback(IUafInitialiseCallback callback) {
        // The Handler binds to the calling thread's Looper, so the callback runs on that thread. A
        // new call replaces the handler, while messages already posted stay with the old one.
        handler = new Handler(new InitialiseCallbackHandler(callback));
    }

    public class InitialiseCallbackHandler implements Handler.Callback {

        public IUafInitialiseCallback callback;

        public InitialiseCallbackHandler(IUafInitialiseCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case 0:
                    callback.onUafInitialiseComplete();
                    return true;
                case 1:
                    // Passes the Error's code and message separately rather than the Error itself.
                    callback.onUafInitialiseFailed(((Error)msg.obj).getCode(), ((Error)msg.obj).getMessage());
                    return true;
                default:
                    // Returning false lets the Handler fall back to its own handleMessage.
                    return false;
            }
        }
    }
}
