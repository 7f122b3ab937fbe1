/*
 * Builds server data from a char-array passcode, for enrolment or verification as forRegistration
 * selects, and checks the server's answer with validateServerResponse.
 */
package com.qualevik.sdk.authenticator.passcode;

import android.os.Bundle;

/**
 * StringPasscodeDataGenerator for a passcode held as characters, which can be cleared after use.
 */
public interface PasscodeServerDataGenerator {

    byte[] getPasscodeData(char[] passcode, Bundle serverData, boolean forRegistration);

    boolean validateServerResponse(Bundle serverData, Bundle responseData);
}
