/*
 * Delivers authentication outcomes to an external callback by posting Android messages:
 * postComplete and postFailure send codes 0 and 1, and the inner handler callback maps those codes
 * to the complete and failed methods. setCallback must run before posting, because both post
 * methods silently drop events while no handler exists.
 */
package com.qualevik.fido.client.sdk.auth;

import android.os.Handler;
import android.os.Message;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;

/**
 * Dispatches authentication results to an external callback through a {@link Handler}.
 */
public class AuthenticationCallbackDispatcher {

    /**
     * One shared instance is exposed both through this public field and through getInstance.
     */
    public static AuthenticationCallbackDispatcher instance = new AuthenticationCallbackDispatcher();

    public static AuthenticationCallbackDispatcher getInstance() {
        return instance;
    }

    public Handler handler;

    public void setCallback(IExternalUafAuthenticationCallback callback) {
        // Handler(Callback) binds to the calling thread's Looper, so the external callback runs on
        // the thread that called setCallback; calling it again replaces the earlier handler.
        handler = new Handler(new CallbackHandler(callback));
    }

    public void postComplete(String message) {
        if (handler != null) {
            handler.obtainMessage(0, message).sendToTarget();
        }
    }

    public void postFailure(Error error) {
        if (handler != null) {
            handler.obtainMessage(1, error).sendToTarget();
        }
    }

    public class CallbackHandler implements Handler.Callback {

        public IExternalUafAuthenticationCallback callback;

        public CallbackHandler(IExternalUafAuthenticationCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Message code 0: authentication complete, 1: authentication failed
            switch (msg.what) {
                case 0:
                    callback.onUafAuthenticationComplete((String) msg.obj);
                    return true;

                case 1:
                    callback.onUafAuthenticationFailed((Error) msg.obj);
                    return true;

                // Any other code is reported back as unhandled.
                default:
                    return false;
            }
        }
    }
}
