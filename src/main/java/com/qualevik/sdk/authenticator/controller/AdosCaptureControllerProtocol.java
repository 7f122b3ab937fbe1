/*
 * Controller contract for captures matched on the server: captured data is passed on with a
 * completion listener, and the server's failure or final response is reported back.
 */
package com.qualevik.sdk.authenticator.controller;

import android.os.Bundle;

/**
 * A capture whose data is matched on the server: the captured data is handed on, and the
 * server's answer comes back to the controller.
 */
public interface AdosCaptureControllerProtocol extends CaptureControllerProtocol {

	void completeCaptureWithData(byte[] data, CaptureCompleteListener listener);

	void completeCaptureWithData(byte[] data, byte[] verifyData, CaptureCompleteListener listener);

	void onServerAuthenticationFailed(Bundle bundle);

	void terminateOnServerResponse(Bundle bundle);
}
