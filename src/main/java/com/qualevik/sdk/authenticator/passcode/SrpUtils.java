/*
 * Maps SRP hash codes to digest names and fetches mandatory string parameters from a Bundle.
 */
package com.qualevik.sdk.authenticator.passcode;

import android.os.Bundle;

import com.qualevik.sdk.authenticator.util.BundleUtils;

public class SrpUtils {

    public static String hashAlgorithmName(String hash) {
        if (hash == null) return null;
        // Only "H1" and "H2" are known; any other code, like null, yields null.
        switch (hash) {
            case "H1": return "SHA-256";
            case "H2": return "SHA-512";
        }
        return null;
    }

    public static String getRequiredParam(String param, Bundle bundle) {
        String value = BundleUtils.getString(bundle, param, null);
        // A missing key fails fast, and the message names the key.
        if (value == null) {
            throw new RuntimeException("Missing mandatory SRP parameter, " + param + ".");
        }
        return value;
    }

}
