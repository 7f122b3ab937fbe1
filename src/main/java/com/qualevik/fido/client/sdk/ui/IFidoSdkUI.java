package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;

/**
 * An SDK screen started from the app's activity with a request code.
 */
public interface IFidoSdkUI {

    void setActivity(Activity activity);

    void setRequestCode(int requestCode);
}
