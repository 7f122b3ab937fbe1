/*
 * Base activity for SDK UI screens that closes itself when the CancelSdkUi event is raised. The
 * receiver is registered in onCreate and removed in onDestroy, so it is active only while the
 * activity exists.
 */
package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;

import com.qualevik.sdk.authenticator.util.EventHandler;
import com.qualevik.sdk.authenticator.util.EventReceiver;

import androidx.appcompat.app.AppCompatActivity;

abstract public class BaseUIActivity extends AppCompatActivity {

    public static final String EVENT_CANCEL_SDK_UI = "CancelSdkUi";

    public final EventReceiver eventReceiver = new EventReceiver() {

        @Override
        public void onEventReceived(String eventName, Bundle eventData) {

            if (eventName.equals(EVENT_CANCEL_SDK_UI)) {

                // Finishing here lets SDK code close any open subclass screen without holding a
                // reference to it.
                finish();

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        EventHandler.getInstance(this).register(eventReceiver);
    }

    @Override
    public void onDestroy() {

        // Unregistering keeps the receiver from calling finish on a destroyed activity.
        EventHandler.getInstance(this).unregister(eventReceiver);

        super.onDestroy();
    }
}
