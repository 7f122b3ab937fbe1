/*
 * Closes the camera error dialog and then fails the fragment's capture with code 2011, reusing the
 * dialog's message and the fragment's finish delay.
 */
package com.qualevik.sdk.faceauthenticator.capture;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {
	
	public final CameraErrorDialog dialog;
	
	public DismissListener(CameraErrorDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		FaceFragment.failCapture(this.dialog.fragment, 2011, this.dialog.message, this.dialog.fragment.getFragmentFinishDelay());
	}
}
