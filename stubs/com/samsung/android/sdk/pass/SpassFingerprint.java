// Stand-in for Samsung Pass (the vendor's fingerprint SDK, not in the tree): a fingerprint reader
// with no registered finger and no sensor.
package com.samsung.android.sdk.pass;

import android.content.Context;

public class SpassFingerprint {

    public interface IdentifyListener {
        void onFinished(int eventStatus);

        void onReady();

        void onStarted();

        void onCompleted();
    }

    public SpassFingerprint(Context context) {
    }

    public boolean hasRegisteredFinger() {
        return false;
    }

    /**
     * Always throws; the SDK shows a fingerprint dialog on ready devices.
     */
    public void startIdentifyWithDialog(Context context, IdentifyListener listener, boolean passwordButton) {
        throw new IllegalStateException("No fingerprint sensor.");
    }

    public void cancelIdentify() {
    }
}
