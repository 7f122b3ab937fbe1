/*
 * Asks CipherKeyProvider for the key of the SDK's cipher algorithm. A missing key is only logged
 * as a warning, not thrown, so initialization carries on.
 */
package com.qualevik.sdk.crypto.reencrypt;

import android.content.Context;
import android.util.Log;

import com.qualevik.sdk.crypto.CryptoSdk;
import com.qualevik.sdk.crypto.support.CipherKeyProvider;

/**
 * Runs at the end of crypto SDK initialization: makes sure the app's cipher key exists, so that
 * data written before any authenticator starts can be encrypted and later re-encrypted.
 */
public class TeeCryptoInitializer {

    public static void initialize(Context context) throws Exception {
        // getKey throws a RuntimeException for any algorithm other than AES.
        if (CipherKeyProvider.getKey(context, CryptoSdk.getInstance().getCipherAlgorithm()) == null) {
            Log.w("DAON", "No cipher key available.");
        }
    }
}
