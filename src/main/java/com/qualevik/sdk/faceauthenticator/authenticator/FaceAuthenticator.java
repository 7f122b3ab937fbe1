/*
 * Connects a face authenticator to the SDK's authenticator framework. It reports fixed identity
 * and version metadata and declares itself supported when the device has a front camera and the
 * face SDK class can be loaded. It supplies the registration fragment, authentication fragment and
 * controller classes, and clears stored enrollment data on reset, on deregister and on successful
 * re-enrollment. removeEnrolledData and isEnrolled each build a DaonFace engine with the same
 * option flags and pass it the license string from the init parameters when one is present.
 */
package com.qualevik.sdk.faceauthenticator.authenticator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;

import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.DynamicAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.SharedPreference;
import com.qualevik.sdk.crypto.SecureStorage;
import com.qualevik.sdk.face.DaonFace;
import com.qualevik.sdk.faceauthenticator.R;
import com.qualevik.sdk.faceauthenticator.capture.AuthenticateFaceFragment;
import com.qualevik.sdk.faceauthenticator.capture.RegisterFaceFragment;
import com.qualevik.sdk.faceauthenticator.controller.common.FaceClientController;



import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class FaceAuthenticator extends AbstractAuthenticator implements DynamicAuthenticator {

	@Override
	public Factor getFactor() {
		return Factor.FACE;
	}
	
	@Override
	public String getDescription() {
		return "Daon Face Authenticator";
	}

	@Override
	public String getID() {
		return "98714ed6-e112-4a76-aee7-c979357feebh";
	}

	@Override
	public String getName() {
		return "Daon Face";
	}

	@Override
	public Protection getProtection() {
		return Protection.SOFTWARE;
	}

	@Override
	public int getVersionCode() {
		return 5;
	}

	@Override
	public String getVersionName() {
		return "1.1.0.0";
	}

	@Override
	public Bitmap getIcon() {
		return BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_authenticator_face);
	}

	@Override
	public boolean isSupported() {
		// Because && short-circuits, the class lookup runs only when a front camera is found.
		return (hasFrontCamera() && isFaceSdkPresent());
	}
	
	/**
	 * Class.forName looks the class up at runtime, so a missing face library gives false rather
	 * than a link error.
	 */
	private boolean isFaceSdkPresent() {
		boolean present = true;
		
		try {
			Class.forName("com.qualevik.face.authentication.DaonFaceV3");
		} catch (ClassNotFoundException e) {
			present = false;
		}
		
		return present;
	}
	
	/**
	 * Reuses one CameraInfo for every camera index and keeps scanning after a front camera is
	 * found. It returns true if any camera faces front, and false when there are no cameras.
	 */
	public boolean hasFrontCamera(){
		int cameraCount = 0;
		boolean hasFrontcamera = false;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras();
		for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) {
			Camera.getCameraInfo( camIdx, cameraInfo );
			switch ( cameraInfo.facing ) {
				case Camera.CameraInfo.CAMERA_FACING_FRONT:
					hasFrontcamera = true; break;
				case Camera.CameraInfo.CAMERA_FACING_BACK: break;
			}
		}
		return hasFrontcamera;
	}

	@Override
	public Class<?> getDefaultAuthenticationFragment() {
		return AuthenticateFaceFragment.class;
	}

	@Override
	public Class<?> getDefaultController() {
		return FaceClientController.class;
	}

	@Override
	public Class<?> getDefaultRegistrationFragment() {
		return RegisterFaceFragment.class;
	}

	@Override
	public String[] getEncryptedFilenames() {
		return new String[0];
	}

	@Override
	public void removeEnrolledData() {
		try {
			// The two enrollment entries are removed from secure storage before the engine is
			// reset, so a failure in the engine step leaves storage already cleared.
			SecureStorage secureStorage = StorageUtils.getEnrolmentStorage(getContext(),getID()).getSecureStorage();
			secureStorage.remove("daon.face.enrollment.image");
			secureStorage.remove("daon.face.template");
			int options = DaonFace.OPTION_QUALITY | DaonFace.OPTION_DEVICE_POSITION | DaonFace.OPTION_RECOGNITION;
			DaonFace face;
			// When a license string is set, its bytes (platform default charset) are given to the
			// engine as a stream; otherwise the engine is built without one.
			final String key = getInitParams().getString("com.qualevik.sdk.license", null);
			if (key != null) {
				final InputStream inputStream = new ByteArrayInputStream(key.getBytes());
				face = new DaonFace(getContext(), options, inputStream);
			}
			else {
				face = new DaonFace(getContext(), options);
			}
			face.reset();
		} catch (Exception e) {
			// Any failure is wrapped unchecked, so callers such as reset and deregister propagate
			// it and skip their later steps.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void initialize(Context context, Bundle params, CaptureFragmentFactory factory, InitializeCallback callback) {
		// The success callback runs inside the try, so an exception it throws also reaches
		// onAuthenticatorInitFailure. Catching Throwable routes Errors to the callback as well.
		try {
			initialize(context, factory, params);
			callback.onAuthenticatorInitSuccess();
		} catch (Throwable e) {
			callback.onAuthenticatorInitFailure(e);
		}
	}

	@Override
	public void reset() throws Exception {
		super.reset();
		removeEnrolledData();
		SharedPreference.remove(getContext(), "PREFS_DAON_FaceAuthCounter");
		SharedPreference.remove(getContext(), "PREFS_DAON_FaceRegCounter");
	}

	@Override
	public boolean deregister(String username, String password, boolean removeTemplates) throws Exception {
		if(removeTemplates) {
			removeEnrolledData();
		}
		SharedPreference.remove(getContext(), "PREFS_DAON_FaceAuthCounter");
		return super.deregister(username, password, removeTemplates);
	}


	@Override
	public boolean reenroll(String password) throws Exception {
		boolean result = super.reenroll(password);
		if(result){
			removeEnrolledData();
		}
		return result;
	}

	@Override
	public boolean isEnrolled() throws Exception {
		int options = DaonFace.OPTION_QUALITY | DaonFace.OPTION_DEVICE_POSITION | DaonFace.OPTION_RECOGNITION;
		DaonFace face;
		final String key = getInitParams().getString("com.qualevik.sdk.license", null);
		if (key != null) {
			final InputStream inputStream = new ByteArrayInputStream(key.getBytes());
			face = new DaonFace(getContext(), options, inputStream);
		}
		else {
			face = new DaonFace(getContext(), options);
		}
		Log.d("DAONFACE", new StringBuilder("isEnrolled: ").append(face.isEnrolled()).toString());
		return face.isEnrolled();
	}
}
