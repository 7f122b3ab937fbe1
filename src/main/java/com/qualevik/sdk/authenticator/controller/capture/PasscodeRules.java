/*
 * Supplies passcode length limits and type from the controller's extensions, falling back to the
 * field values; setController must be called before any getter.
 */
package com.qualevik.sdk.authenticator.controller.capture;

import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;

public class PasscodeRules {
    public CaptureControllerProtocol controller;
    public int minLength = 4;
    public int maxLength = 8;
    public String type = "NUMERIC";

    public void setController(CaptureControllerProtocol controller) {
        this.controller = controller;
    }

    public int getMaxLength() {
        return controller.getIntegerExtension("length.max", maxLength);
    }

    public int getMinLength() {
        return controller.getIntegerExtension("length.min", minLength);
    }

    public String getType() {
        return controller.getExtension("type", type);
    }
}
