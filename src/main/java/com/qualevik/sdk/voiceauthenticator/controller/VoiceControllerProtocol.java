package com.qualevik.sdk.voiceauthenticator.controller;

import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;

/**
 * The capture controller of a voice authenticator (an authenticator that the app may load; none
 * is in this SDK).
 */
public interface VoiceControllerProtocol extends CaptureControllerProtocol {
}
