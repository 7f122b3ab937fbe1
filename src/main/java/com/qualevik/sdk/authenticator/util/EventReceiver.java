/*
 * Broadcast receiver that unpacks the event name and data extras set by EventHandler and passes
 * them to onEventReceived, which subclasses implement.
 */
package com.qualevik.sdk.authenticator.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the events that EventHandler sends.
 */
public abstract class EventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Either extra is null when the sender left it out.
        onEventReceived(intent.getStringExtra(EventHandler.EXTRA_EVENT), intent.getBundleExtra(EventHandler.EXTRA_DATA));
    }

    public abstract void onEventReceived(String eventName, Bundle eventData);
}
