package com.microblink;

import android.content.Context;

import com.microblink.intent.IntentDataTransferMode;
import com.microblink.recognition.InvalidLicenceKeyException;

/**
 * Stand-in for the recognition SDK's entry point and its licence call. The licence is validated
 * by the outside SDK and its licence server, which are not part of this build: this stand-in
 * refuses every key ({@link #a(String, Context)} always throws), so the scanner's own licence
 * handling reports the error. Nothing here can unlock it.
 */
public final class MicroblinkSDK {

    /** A flag the scanner clears before it sets the key. */
    public static boolean c = true;
    /** How scan data is passed between activities; set once a key was accepted. */
    public static IntentDataTransferMode b_3 = IntentDataTransferMode.STANDARD;

    private MicroblinkSDK() {}

    /** Sets the licence key: null keys fail as the SDK's own checks do, every other key is refused. */
    public static void a(String licenseKey, Context context) {
        if (licenseKey == null || context == null) {
            throw new NullPointerException("Licence key and context must not be null");
        }
        throw new InvalidLicenceKeyException("The licence key is not valid for this application");
    }
}
