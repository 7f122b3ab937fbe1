/*
 * Simplest StringPasscodeDataGenerator: no server data is used and every server response is
 * accepted.
 */
package com.qualevik.sdk.authenticator.passcode;

import android.os.Bundle;

import java.nio.charset.StandardCharsets;

/**
 * Passcode data for a server that matches the passcode itself: its UTF-8 bytes.
 */
public class DefaultPasscodeGenerator implements StringPasscodeDataGenerator {

    @Override
    public byte[] getPasscodeData(String passcode, Bundle serverData, boolean forRegistration) {
        // The same UTF-8 bytes serve registration and verification, because serverData and
        // forRegistration are ignored.
        return passcode.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public boolean validateServerResponse(Bundle serverData, Bundle responseData) {
        return true;
    }
}
