// Stand-in for Samsung Pass (the vendor's fingerprint SDK, not in the tree): the error it raises
// on a device without the SDK.
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {

    public SsdkUnsupportedException(String message) {
        super(message);
    }
}
