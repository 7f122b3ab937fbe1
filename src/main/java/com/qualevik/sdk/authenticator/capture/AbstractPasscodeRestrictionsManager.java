/*
 * Keeps the capture fragment a restrictions manager was created for. Subclasses supply the
 * IPasscodeRestrictionsManager methods.
 */
package com.qualevik.sdk.authenticator.capture;

/**
 * Base of the passcode restrictions managers: they read their policy from the capture fragment's
 * extensions.
 */
public abstract class AbstractPasscodeRestrictionsManager implements IPasscodeRestrictionsManager {

    /**
     * Final, so it is set once in the constructor.
     */
    public final CaptureFragment captureFragment;

    public AbstractPasscodeRestrictionsManager(CaptureFragment captureFragment) {
        this.captureFragment = captureFragment;
    }

    public CaptureFragment getCaptureFragment() {
        return captureFragment;
    }
}
