/*
 * Routes the results of authenticator sessions back to client callbacks through one shared broker,
 * keyed by instance ID. There are two kinds of session. Plain handler registrations come from
 * storeAuthenticatorCallback and receive results through the notify methods. Capture controllers
 * come from storeControllerCallback; they report through a listener the broker installs on them,
 * and their results are delivered through a ControllerEntry. Each result becomes an Android
 * Message posted to a Handler, whose callback invokes the client's AuthenticatorCallback or
 * TerminateCallback, either at once or after a delay. Server-failure and termination requests
 * first check the handler map, then fall back to a controller that must implement
 * AdosCaptureControllerProtocol.
 */
package com.qualevik.sdk.authenticator.messaging;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.controller.AdosCaptureControllerProtocol;
import com.qualevik.sdk.authenticator.controller.CaptureControllerListener;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;
import com.qualevik.sdk.authenticator.util.EventHandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class AuthenticationBroker {

    /**
     * Created eagerly when the class loads, and getInstance only returns it, so every caller
     * shares the same maps, terminate slot and legacy ID.
     */
    public static final AuthenticationBroker instance = new AuthenticationBroker();
    /**
     * Handler registrations by instance ID, each wrapping an AuthenticatorCallbackHandler. The map
     * is capped at 20 and evicts least-recently-used, so the 21st put silently drops the entry
     * touched longest ago, where a get counts as a touch.
     */
    public Map<String, Handler> handlers = createBoundedMap(20);
    /**
     * Controller sessions keyed by the controller's own instance ID, with the same cap and
     * eviction rule; an evicted entry is only dropped, and its controller's destroy is not called.
     */
    public Map<String, ControllerEntry> controllers = createBoundedMap(20);
    /**
     * Single terminate slot for handler-based sessions. Each handler-path call to
     * terminateAuthenticatorInstance replaces it, so notifyTerminateComplete posts to whichever
     * callback was set last.
     */
    public Handler terminateHandler;
    /**
     * ID from the most recent store call of either kind. The overloads without an ID act on it, so
     * a later store redirects them to the newer session.
     */
    public String legacyHandlerId;

    public static AuthenticationBroker getInstance() {
        return instance;
    }

    /**
     * Handler registrations are checked first, and an ID found there is only removed. Otherwise
     * the controller is destroyed and its entry removed even when destroy throws; the failure is
     * logged with the controller's details. An unknown ID does nothing.
     */
    public void destroyAuthenticationInstance(String id) {
        Handler handler = handlers.get(id);
        if (handler != null) {
            handlers.remove(id);
        } else {
            ControllerEntry entry = controllers.get(id);
            if (entry != null) {
                CaptureControllerProtocol controller = entry.getProtocol();
                if (controller != null) {
                    try {
                        controller.destroy();
                    } catch (Exception e) {
                        Log.e("DAON", "Failed to destroy controller of class: " + controller.getClass().getName()
                        + " with authenticator ID: " + controller.getAuthenticatorId()
                        + ", instance ID: " + controller.getInstanceId()
                        + ", isRegistration: " + controller.isRegistration()
                        + ", auth mode: " + controller.getAuthenticationMode(), e);
                    }
                }
                controllers.remove(id);
            }
        }
    }

    /**
     * Returns null both for an unknown ID and for an entry whose controller is null.
     */
    public CaptureControllerProtocol getActiveController(String id) {
        ControllerEntry entry = controllers.get(id);
        if(entry != null) {
            return entry.getProtocol();
        } else {
            return null;
        }
    }

    public String getLegacyHandlerId() {
        return legacyHandlerId;
    }

    /**
     * Posts to the handler registered under handlerId; a null or unknown ID drops the result
     * silently. A delay of zero or less queues the message for immediate handling, so 0 and -5
     * behave alike, while 300 holds it for 300 ms.
     */
    public void notifyAuthenticateComplete(String handlerId, String[] refIds, Bundle params, long delay) {
        if (handlerId != null) {
            Handler handler = handlers.get(handlerId);
            if (handler != null) {
                Message msg = handler.obtainMessage(AuthenticatorCallbackHandler.AUTHENTICATE_COMPLETE, refIds);
                if (delay < 1) {
                    msg.sendToTarget();
                } else {
                    handler.sendMessageDelayed(msg, delay);
                }
            }
        }
    }

    /**
     * Removes the registration, so later notify calls for this ID are ignored; no callback is
     * sent.
     */
    public void notifyDestroy(String handlerId) {
        if (handlerId != null) {
            handlers.remove(handlerId);
        }
    }

    public void notifyFailed(String handlerId, int errorCode, String errorMessage, long delay) {
        if (handlerId != null) {
            Handler handler = handlers.get(handlerId);
            if (handler != null) {
                // The error code is written to both arg1 and arg2, and
                // AuthenticatorCallbackHandler reads it from arg1.
                Message msg = handler.obtainMessage(AuthenticatorCallbackHandler.FAILED, errorCode, errorCode, errorMessage);
                if (delay < 1) {
                    msg.sendToTarget();
                } else {
                    handler.sendMessageDelayed(msg, delay);
                }
            }
        }
    }

    /**
     * Same routing and delay rule as notifyAuthenticateComplete, but the message object is a
     * single reference ID rather than an array.
     */
    public void notifyRegisterComplete(String handlerId, String refId, Bundle params, long delay) {
        if (handlerId != null) {
            Handler handler = handlers.get(handlerId);
            if (handler != null) {
                Message msg = handler.obtainMessage(AuthenticatorCallbackHandler.REGISTER_COMPLETE, refId);
                if (delay < 1) {
                    msg.sendToTarget();
                } else {
                    handler.sendMessageDelayed(msg, delay);
                }
            }
        }
    }

    /**
     * Uses the broker-level terminateHandler, not a per-ID one, so terminateAuthenticatorInstance
     * must first have run on the handler path to set it.
     */
    public void notifyTerminateComplete(long delay) {
        Message msg = terminateHandler.obtainMessage(TerminateCallbackHandler.TERMINATE_COMPLETE, null);
        if (delay < 1) {
            msg.sendToTarget();
        } else {
            terminateHandler.sendMessageDelayed(msg, delay);
        }
    }

    public void notifyVerificationAttemptFailed(String handlerId, Bundle bundle, long delay) {
        if (handlerId != null) {
            Handler handler = handlers.get(handlerId);
            if (handler != null) {
                Message msg = handler.obtainMessage(AuthenticatorCallbackHandler.VERIFICATION_ATTEMPT_FAILED, bundle);
                if (delay < 1) {
                    msg.sendToTarget();
                } else {
                    handler.sendMessageDelayed(msg, delay);
                }
            }
        }
    }

    /**
     * Builds a fresh listener for each stored controller. Every copy works on the shared
     * controllers map and finds its entry by the reporting controller's instance ID, so events
     * from a controller with no entry are dropped, whether it was never stored, removed or
     * evicted.
     */
    public CaptureControllerListener onCreateCaptureControllerListener() {
        return new CaptureControllerListener() {

            @Override
            public void onFailed(CaptureControllerProtocol controller, int errorCode, String errorMessage, boolean done) {
                Log.d("DAON", "Broker onFailed");
                if (controller != null) {
                    String instanceId = controller.getInstanceId();
                    ControllerEntry entry = controllers.get(instanceId);
                    if (entry != null) {
                        entry.sendFailed(errorCode, errorMessage);
                        // The message is already queued, so removing the entry when done is set
                        // does not cancel the callback; with done false the entry stays for
                        // further results.
                        if (done) {
                            controllers.remove(controller.getInstanceId());
                        }
                    }
                }
            }

            @Override
            public void onDestroyed(CaptureControllerProtocol controller) {
                if (controller != null) {
                    // Drops the entry without notifying the client.
                    controllers.remove(controller.getInstanceId());
                }
            }

            @Override
            public void onAuthenticateComplete(CaptureControllerProtocol controller, String[] refIds, boolean done) {
                if (controller != null) {
                    String instanceId = controller.getInstanceId();
                    ControllerEntry entry = controllers.get(instanceId);
                    if (entry != null) {
                        entry.sendAuthenticateComplete(refIds);
                        if (done) {
                            controllers.remove(controller.getInstanceId());
                        }
                    }
                }
            }

            @Override
            public void onRegisterComplete(CaptureControllerProtocol controller, String refId, boolean done) {
                Log.d("DAON", "Broker onRegisterComplete");
                if (controller != null) {
                    String instanceId = controller.getInstanceId();
                    ControllerEntry entry = controllers.get(instanceId);
                    if (entry != null) {
                        entry.sendRegisterComplete(refId);
                        if (done) {
                            controllers.remove(controller.getInstanceId());
                        }
                    }
                }
            }

            @Override
            public void onVerificationAttemptFailed(CaptureControllerProtocol controller, Bundle bundle) {
                Log.d("DAON", "Broker onVerificationAttemptFailed");
                if (controller != null) {
                    String instanceId = controller.getInstanceId();
                    ControllerEntry entry = controllers.get(instanceId);
                    // A verification failure never ends the session, so the entry is kept.
                    if (entry != null) {
                        entry.sendVerificationAttemptFailed(bundle);
                    }
                }
            }

            @Override
            public void onTerminateComplete(CaptureControllerProtocol controller, boolean done) {
                if (controller != null) {
                    String instanceId = controller.getInstanceId();
                    ControllerEntry entry = controllers.get(instanceId);
                    if (entry != null) {
                        // Reaches the client only if setTerminateCallback ran for this entry;
                        // otherwise nothing is sent, though the entry is still removed when done
                        // is set.
                        entry.sendTerminateComplete();
                        if (done) {
                            controllers.remove(controller.getInstanceId());
                        }
                    }
                }
            }
        };
    }

    /**
     * Acts on legacyHandlerId, the session stored most recently.
     */
    public void onServerAuthenticationFailed(Context context, Bundle bundle) throws Exception {
        onServerAuthenticationFailed(context, getLegacyHandlerId(), bundle);
    }

    /**
     * Inner, non-static class, so each instance needs an enclosing broker. It turns message codes
     * back into AuthenticatorCallback calls, and each cast relies on the sender having put the
     * matching object type in obj.
     */
    public class AuthenticatorCallbackHandler implements Handler.Callback {

        public static final int REGISTER_COMPLETE = 0;
        public static final int AUTHENTICATE_COMPLETE = 1;
        public static final int FAILED = 2;
        public static final int VERIFICATION_ATTEMPT_FAILED = 3;

        public Authenticator authenticator;
        public Authenticator.AuthenticatorCallback callback;

        public AuthenticatorCallbackHandler(Authenticator _authenticator, Authenticator.AuthenticatorCallback _callback) {
            authenticator = _authenticator;
            callback = _callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REGISTER_COMPLETE:
                    callback.onRegisterComplete(authenticator, (String)msg.obj);
                    return true;
                case AUTHENTICATE_COMPLETE:
                    callback.onAuthenticateComplete(authenticator, (String[])msg.obj);
                    return true;
                case FAILED:
                    callback.onFailed(authenticator, msg.arg1, (String)msg.obj);
                    return true;
                case VERIFICATION_ATTEMPT_FAILED:
                    callback.onVerificationAttemptFailed(authenticator, (Bundle)msg.obj);
                    return true;
            }
            // An unknown code returns false, leaving the message to the Handler's own
            // handleMessage.
            return false;
        }
    }

    public class TerminateCallbackHandler implements Handler.Callback {

        public static final int TERMINATE_COMPLETE = 0;

        public Authenticator.TerminateCallback callback;

        public TerminateCallbackHandler(Authenticator.TerminateCallback _callback) {
            callback = _callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TERMINATE_COMPLETE:
                    callback.onTerminateComplete();
                    return true;
            }
            return false;
        }

    }

    public void storeAuthenticatorCallback(String handlerId, Authenticator authenticator, Authenticator.AuthenticatorCallback callback) {
        // new Handler with a Callback binds to the calling thread's Looper. This session's
        // callbacks therefore run on that thread, and the caller's thread must have a Looper.
        Handler authenticatorCallbackHandler = new Handler(this.new AuthenticatorCallbackHandler(authenticator, callback));
        String instanceId = handlerId;
        Log.d("sttt", "AB storeAuthenticatorCallback. Instance ID: " + instanceId);
        // Reusing an ID replaces the earlier handler for it.
        handlers.put(instanceId, authenticatorCallbackHandler);
        legacyHandlerId = instanceId;
    }

    public void storeControllerCallback(CaptureControllerProtocol controller, Authenticator authenticator, Authenticator.AuthenticatorCallback callback) {
        controller.setListener(onCreateCaptureControllerListener());
        ControllerEntry entry = new ControllerEntry(controller, authenticator, callback);
        // The listener later finds this entry through the same instance ID, so the controller's ID
        // must stay fixed for its lifetime.
        String instanceId = controller.getInstanceId();
        Log.d("sttt", "AB storeControllerCallback. Instance ID: " + instanceId);
        controllers.put(instanceId, entry);
        legacyHandlerId = instanceId;
    }

    public void terminateAuthenticatorInstance(Context context, boolean authenticationSuccess, Bundle bundle, Authenticator.TerminateCallback callback) {
        // Acts on legacyHandlerId, the session stored most recently.
        terminateAuthenticatorInstance(context, getLegacyHandlerId(), authenticationSuccess, bundle, callback);
    }

    /**
     * Binds one controller to its client callback. Its terminate handler is separate from the
     * broker's and stays null until setTerminateCallback is called.
     */
    public class ControllerEntry {

        public final CaptureControllerProtocol protocol;
        public final Handler callbackHandler;
        public Handler terminateHandler;

        public ControllerEntry(CaptureControllerProtocol protocol, Authenticator authenticator, Authenticator.AuthenticatorCallback callback) {
            this.protocol = protocol;
            // Bound to the Looper of the thread that creates the entry, which is the caller of
            // storeControllerCallback.
            callbackHandler = new Handler(new AuthenticatorCallbackHandler(authenticator, callback));
        }

        public void setTerminateCallback(Authenticator.TerminateCallback callback) {
            this.terminateHandler = new Handler(new TerminateCallbackHandler(callback));
        }

        public void sendTerminateComplete() {
            if(terminateHandler != null) {
                dispatch(terminateHandler.obtainMessage(TerminateCallbackHandler.TERMINATE_COMPLETE, null), terminateHandler);
            }
        }

        public CaptureControllerProtocol getProtocol() {
            return protocol;
        }

        public void sendVerificationAttemptFailed(Bundle bundle) {
            Log.d("DAON", "Broker calling back onVerificationAttemptFailed");
            dispatchWithDelay(callbackHandler.obtainMessage(AuthenticatorCallbackHandler.VERIFICATION_ATTEMPT_FAILED, bundle), callbackHandler, false);
        }

        public void sendRegisterComplete(String refId) {
            Log.d("DAON", "Broker calling back onRegisterComplete");
            dispatch(callbackHandler.obtainMessage(AuthenticatorCallbackHandler.REGISTER_COMPLETE, refId), callbackHandler);
        }

        public void sendAuthenticateComplete(String[] refIds) {
            dispatch(callbackHandler.obtainMessage(AuthenticatorCallbackHandler.AUTHENTICATE_COMPLETE, refIds), callbackHandler);
        }

        public void sendFailed(int errorCode, String errorMessage) {
            dispatch(callbackHandler.obtainMessage(AuthenticatorCallbackHandler.FAILED, errorCode, errorCode, errorMessage), callbackHandler);
        }

        /**
         * Result messages honour the controller's termination delay.
         */
        private void dispatch(Message msg, Handler handler) {
            dispatchWithDelay(msg, handler, true);
        }

        // Delays delivery by the controller's termination delay only when requested and the delay is positive.
        private void dispatchWithDelay(Message msg, Handler handler, boolean applyDelay) {
            // The delay is read from the controller at send time. With 0 or less, every message
            // goes now. With 500, register, authenticate, failure and terminate messages wait 500
            // ms, while verification failures still go at once.
            if (protocol.getTerminationDelay() < 1) {
                    msg.sendToTarget();
            } else {
                if (applyDelay) {
                    handler.sendMessageDelayed(msg, protocol.getTerminationDelay());
                } else {
                    msg.sendToTarget();
                }
            }

        }

    }

    // Access-ordered map that evicts the least recently used entry once it holds more than capacity entries.
    private <K, V> Map<K, V> createBoundedMap(final int capacity) {
        // With capacity 20 the initial size is 200 / 7 = 28 in integer division. HashMap rounds
        // that up to 32 buckets, so 20 entries stay under the 0.7 threshold of 22 and the table
        // does not grow. The true flag orders entries by access rather than insertion.
        return new LinkedHashMap<K, V>(capacity * 10 / 7, 0.7f, true) {
            @Override
            public boolean removeEldestEntry(Map.Entry<K, V> entry) {
                // Checked after each insert; returning true removes the least recently accessed
                // entry, so a map of 20 drops one when the 21st arrives.
                return size() > capacity;
            }
        };
    }

    /**
     * An ID in the handler map takes the event route and is never looked up among controllers. Any
     * other ID must resolve to an Ados controller, or a RuntimeException is thrown before the
     * failure is passed on.
     */
    public void onServerAuthenticationFailed(Context context, String authInstanceId, Bundle bundle) throws Exception {
        if (handlers.containsKey(authInstanceId)) {
            EventHandler.getInstance(context).send("AdosUserAuthFailed", withHandleId(authInstanceId, bundle));
        } else {
            AdosCaptureControllerProtocol adosController = getAdosController(authInstanceId);
            adosController.onServerAuthenticationFailed(withHandleId(authInstanceId, bundle));
        }
    }

    public void terminateAuthenticatorInstance(Context context, String authInstanceId, boolean authenticationSuccess, Bundle bundle, Authenticator.TerminateCallback callback) {
        if (handlers.containsKey(authInstanceId)) {
            // Overwrites any terminate callback set for an earlier handler-based session.
            terminateHandler = new Handler(new TerminateCallbackHandler(callback));
            EventHandler.getInstance(context).send("TerminateUI", buildTerminateBundle(authInstanceId, authenticationSuccess, bundle));
        } else {
            AdosCaptureControllerProtocol adosController = getAdosController(authInstanceId);
            ControllerEntry controllerEntry = controllers.get(authInstanceId);
            // getAdosController has already thrown if the entry was missing, so it is non-null
            // here. The terminate callback is set before terminateOnServerResponse, so a
            // completion reported during that call can reach the client.
            controllerEntry.setTerminateCallback(callback);
            adosController.terminateOnServerResponse(buildTerminateBundle(authInstanceId, authenticationSuccess, bundle));
        }
    }

    /**
     * When a bundle is given, writes into the caller's own bundle, so the caller sees the added
     * HandleId. Any HandleId already in it is overwritten.
     */
    private Bundle withHandleId(String authInstanceId, Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("HandleId", authInstanceId);
        return bundle;
    }

    /**
     * The caller's keys are copied last, so a bundle holding AuthSuccess or HandleId overrides the
     * values set here. For example, AuthSuccess false in the bundle wins over true passed in.
     */
    private Bundle buildTerminateBundle(String authInstanceId, boolean authenticationSuccess, Bundle bundle) {
        Bundle terminateBundle = new Bundle();
        terminateBundle.putBoolean("AuthSuccess", authenticationSuccess);
        terminateBundle.putString("HandleId", authInstanceId);
        if (bundle != null) {
            terminateBundle.putAll(bundle);
        }
        return terminateBundle;
    }

    /**
     * Separate checks give distinct messages for a missing entry, a null controller and a
     * controller of the wrong type. Each check throws an unchecked RuntimeException.
     */
    private AdosCaptureControllerProtocol getAdosController(String authInstanceId) {
        ControllerEntry controllerEntry = controllers.get(authInstanceId);
        if (controllerEntry == null) {
            throw new RuntimeException("Controller with instancedId: " + authInstanceId + " not found.");
        }
        CaptureControllerProtocol controller = controllerEntry.getProtocol();
        if (controller == null) {
            throw new RuntimeException("Controller with instancedId: " + authInstanceId + " is null.");
        }
        if (!(controller instanceof AdosCaptureControllerProtocol)) {
            throw new RuntimeException("Controller with instancedId: " + authInstanceId + " must implement AdosCaptureControllerProtocol.");
        }
        return (AdosCaptureControllerProtocol) controller;
    }

}
