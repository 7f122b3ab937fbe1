/*
 * Lets a fragment receive its controller; CaptureActivity calls setController before the fragment
 * is committed.
 */
package com.qualevik.sdk.authenticator.capture.controller;

import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;

/**
 * A capture fragment that works through a capture controller, which is handed to it.
 */
public interface ControllerAware {

    void setController(CaptureControllerProtocol controller);
}
