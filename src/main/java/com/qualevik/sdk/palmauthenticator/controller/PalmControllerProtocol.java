package com.qualevik.sdk.palmauthenticator.controller;

import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;

/**
 * The capture controller of a palm authenticator (an authenticator that the app may load; none is
 * in this SDK).
 */
public interface PalmControllerProtocol extends CaptureControllerProtocol {
}
