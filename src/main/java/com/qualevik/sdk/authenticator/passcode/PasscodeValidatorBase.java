/*
 * Supplies the context and passcode controller that validators such as DefaultPasscodeValidator
 * use for messages, length limits, extensions and storage. Both are fixed at construction.
 */
package com.qualevik.sdk.authenticator.passcode;

import android.content.Context;

import com.qualevik.sdk.authenticator.controller.PasscodeControllerProtocol;

public abstract class PasscodeValidatorBase implements PasscodeValidator {

    public final Context context;
    public final PasscodeControllerProtocol controller;

    public PasscodeValidatorBase(Context context, PasscodeControllerProtocol controller) {
        this.controller = controller;
        this.context = context;    }

    public Context getContext() { return context; }
    public PasscodeControllerProtocol getController() {
        return controller;
    }


}
