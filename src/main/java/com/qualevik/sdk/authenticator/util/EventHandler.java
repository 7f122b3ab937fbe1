package com.qualevik.sdk.authenticator.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * A utility class for broadcasting and receiving Android internal user interface event intents
 */
public class EventHandler {

    public static EventHandler instance;
    public static final String EXTRA_EVENT = "status";
    public static final String EXTRA_DATA = "info";
    public static final String EXTRA_HANDLE_ID = "HandleId";
    public static final String EXTRA_AUTH_SUCCESS = "AuthSuccess";
    public static final String EVENT_CANCEL_AUTH_UI = "CancelAuthUI";
    public static final String EVENT_TERMINATE_UI = "TerminateUI";
    public static final String EVENT_ADOS_USER_AUTH_FAILED =
            "AdosUserAuthFailed";

    public final LocalBroadcastManager broadcastManager;

    /**
     * Constructor.
     *
     * @param context             The context.
     */
    public EventHandler(Context context) {
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    /**
     * Obtain an instance of the event handler.
     *
     * @param context             The context.
     */
    public static EventHandler getInstance(Context context) {
        // The instance is created once from the first context given; later contexts are ignored.
        // The check is not synchronized.
        if (instance == null) {
            instance = new EventHandler(context);
        }

        return instance;
    }

    /**
     * Register to receive an event.
     *
     * @param eventReceiver       The event receiver object.
     */
    public void register(EventReceiver eventReceiver) {
        if (eventReceiver != null) {
            // Every receiver listens on the same action, so each one gets every event and must
            // pick events out by the EXTRA_EVENT value.
            broadcastManager.registerReceiver(
                    eventReceiver,
                    new IntentFilter("com.qualevik.sdk.authenticator")
            );
        }
    }

    /**
     * Send an event.
     *
     * @param event               The event.
     * @param data                The data associated with the event (optional).
     */
    public boolean send(String event, Bundle data) {
        // Must use the same action string as the filter in register, or no receiver will see the
        // event.
        Intent intent = new Intent("com.qualevik.sdk.authenticator");
        intent.putExtra(EXTRA_EVENT, event);
        if (data != null) {
            intent.putExtra(EXTRA_DATA, data);
        }

        // Returns false when no receiver matched the intent.
        return broadcastManager.sendBroadcast(intent);
    }

    /**
     * Unregister from receiving an event.
     *
     * @param eventReceiver       The event receiver object.
     */
    public void unregister(EventReceiver eventReceiver) {
        // The receiver must have been registered through register first.
        if (eventReceiver != null) {
            broadcastManager.unregisterReceiver(eventReceiver);
        }
    }
}
