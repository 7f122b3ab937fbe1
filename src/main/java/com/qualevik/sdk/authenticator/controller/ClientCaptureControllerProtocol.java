/*
 * Marker type that adds no members to CaptureControllerProtocol.
 */
package com.qualevik.sdk.authenticator.controller;

public interface ClientCaptureControllerProtocol extends CaptureControllerProtocol {
}
