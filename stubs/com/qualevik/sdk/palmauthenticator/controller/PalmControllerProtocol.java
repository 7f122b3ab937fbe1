// Stand-in for the palm authenticator module's controller protocol, which is not in the tree: a
// marker the FIDO paged UI casts a capture controller to.
package com.qualevik.sdk.palmauthenticator.controller;

import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;

public interface PalmControllerProtocol extends CaptureControllerProtocol {
}
