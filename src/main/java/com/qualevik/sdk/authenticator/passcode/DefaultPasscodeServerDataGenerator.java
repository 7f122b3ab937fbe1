/*
 * Char-array counterpart of DefaultPasscodeGenerator: it encodes through Strings.encodeUtf8,
 * ignores serverData and forRegistration, and accepts any server response.
 */
package com.qualevik.sdk.authenticator.passcode;

import android.os.Bundle;

import com.qualevik.sdk.authenticator.util.Strings;

/**
 * Passcode data for a server that matches the passcode itself: its UTF-8 bytes.
 */
public class DefaultPasscodeServerDataGenerator implements PasscodeServerDataGenerator {

    @Override
    public byte[] getPasscodeData(char[] passcode, Bundle serverData, boolean forRegistration) {
        // encodeUtf8 zeroes only its own buffer, so clearing the passcode array stays the caller's
        // job.
        return Strings.encodeUtf8(passcode);
    }

    @Override
    public boolean validateServerResponse(Bundle serverData, Bundle responseData) {
        return true;
    }
}
