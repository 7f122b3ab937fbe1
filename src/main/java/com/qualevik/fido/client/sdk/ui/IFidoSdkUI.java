/*
 * Contract for an SDK screen that the app's activity launches under a request code.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;
import android.content.Intent;

/**
 * An SDK screen started from the app's activity with a request code.
 */
public interface IFidoSdkUI {

    void setActivity(Activity activity);

    /**
     * The code the screen is started with; processActivityResult later receives the request code
     * of each result as the app saw it.
     */
    void setRequestCode(int requestCode);

    /**
     * Hands the result of the SDK screen, as the app's activity received it.
     */
    void processActivityResult(int requestCode, int resultCode, Intent data);
}
