// Stand-in for the voice authenticator module's controller protocol, which is not in the tree: a
// marker the FIDO paged UI casts a capture controller to.
package com.qualevik.sdk.voiceauthenticator.controller;

import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;

public interface VoiceControllerProtocol extends CaptureControllerProtocol {
}
