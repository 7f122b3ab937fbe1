/*
 * String-passcode variant of the passcode data contract; DefaultPasscodeGenerator implements it by
 * returning the passcode's bytes and accepting any response.
 */
package com.qualevik.sdk.authenticator.passcode;

import android.os.Bundle;

/**
 * Makes the data sent to the server for a passcode: enrolment data when forRegistration is true,
 * otherwise verification data. validateServerResponse checks the server's answer to it.
 */
public interface StringPasscodeDataGenerator {

    byte[] getPasscodeData(String passcode, Bundle serverData, boolean forRegistration);

    boolean validateServerResponse(Bundle serverData, Bundle responseData);
}
