// Stand-in for Samsung Pass (the vendor's fingerprint SDK, not in the tree). No device here is a
// Samsung device with the SDK: initialize refuses.
package com.samsung.android.sdk.pass;

import android.content.Context;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Spass {

    /**
     * Always throws; the SDK throws only on unsupported devices.
     */
    public void initialize(Context context) throws SsdkUnsupportedException {
        throw new SsdkUnsupportedException("Samsung Pass is not available on this device.");
    }

    public boolean isFeatureEnabled(int feature) {
        return false;
    }
}
