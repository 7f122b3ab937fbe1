/*
 * Holds the Activity and request code that SDK UI components use to launch activities for a result
 * and to recognise their replies. Subclasses count as initialised only once both are set.
 */
package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;

public abstract class AbstractFidoSdkUI implements IFidoSdkUI {

    public Activity activity;
    public int requestCode;

    public AbstractFidoSdkUI() {

    }

    public AbstractFidoSdkUI(final Activity  activity, final int requestCode) {

        this.activity = activity;
        this.requestCode = requestCode;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isInitialised() {

        // A request code of zero means "not set"; setRequestCode never stores it, but the
        // constructor and the public field accept any value.
        return ((this.activity != null) && (this.requestCode != 0));
    }

    @Override
    public void setActivity(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setRequestCode(final int requestCode) {
        // Only positive codes are stored, so a rejected call leaves the previous code in place.
        if (requestCode > 0) {
            this.requestCode = requestCode;
        } else {
            throw new IllegalArgumentException("Request code must be greater than zero. Supplied value: "
                    + requestCode);
        }
    }
}
