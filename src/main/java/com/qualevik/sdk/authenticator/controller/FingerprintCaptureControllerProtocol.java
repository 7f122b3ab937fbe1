/*
 * Contract for a fingerprint capture controller: prompt title, subtitle and description, whether
 * confirmation is required and whether to stay active after the user cancels, then capture started
 * from a Fragment or FragmentActivity with a listener, and stopped.
 */
package com.qualevik.sdk.authenticator.controller;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;

public interface FingerprintCaptureControllerProtocol extends ClientCaptureControllerProtocol {
	void setConfirmationRequired(Boolean isConfirmationRequired);
	void setDescription(String description);
	void setTitle(String title);
	void setSubTitle(String subTitle);
	void setKeepActiveAfterUserCancel(boolean keepActiveAfterUserCancel);

	void startCapture(Fragment fragment, CaptureCompleteListener listener);
	void startCapture(FragmentActivity activity, CaptureCompleteListener listener);
	void stopCapture();
}
