/*
 * Shows a camera error in an AlertDialog when run; showCameraError posts it to a Handler. Its
 * single button hands this object to a DismissListener, so the capture then fails with the same
 * message.
 */
package com.qualevik.sdk.faceauthenticator.capture;

import android.app.AlertDialog;

import com.qualevik.sdk.faceauthenticator.R;

public class CameraErrorDialog implements Runnable {
	
	public final FaceFragment fragment;
	public final String message;
	
	public CameraErrorDialog(FaceFragment fragment, String message) {
		this.fragment = fragment;
		this.message = message;
	}

	@Override
	public void run() {
		
		// The dialog is built on the fragment's activity, so the fragment must still be attached
		// when this runs.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getActivity());
		dialogBuilder.setTitle(fragment.getResources().getString(R.string.camera_error_dialog_title));
		dialogBuilder.setMessage(message);
		dialogBuilder.setPositiveButton(fragment.getResources().getString(R.string.alert_dialog_positive_button_text),
				new DismissListener(this));
		
		dialogBuilder.create().show();
	}
}
