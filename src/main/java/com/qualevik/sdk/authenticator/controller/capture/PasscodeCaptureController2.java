package com.qualevik.sdk.authenticator.controller.capture;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.authenticator.passcode.PasscodeValidator2;
import com.qualevik.sdk.authenticator.passcode.SrpCharPasscodeGenerator;

/**
 * This class implements a version of capture controller for the passcode authenticator that sets its own
 * passcode policy, validator and server data generator.
 */
public class PasscodeCaptureController2 extends PasscodeCaptureController {

    @Override
    public void initialize(Context context, Bundle parameters) {
        super.initialize(context, parameters);
        // Replaces the policy, validator and server data generator set by the parent initialize,
        // so it must run after super.initialize.
        PasscodeRules passcodeRules = new PasscodeRules();
        passcodeRules.setController(this);
        setPasscodePolicy(passcodeRules);
        setValidator(new PasscodeValidator2(context, this));
        setServerDataGenerator(new SrpCharPasscodeGenerator());
    }

}
