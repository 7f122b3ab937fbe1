/*
 * Describes a face-factor ADoS authenticator to the SDK. Its metadata methods return constants:
 * name, version code and name, the FACE factor, SOFTWARE protection, a fixed ID and a description.
 * It also names one encrypted file and the default controller, authentication fragment and
 * registration fragment classes. The callback-style initialize wraps the inherited three-argument
 * initialize. isSupported is unconditionally true, so the isSupported check in
 * AuthenticatorFactory never filters this authenticator out.
 */
package com.qualevik.sdk.ados.faceauthenticator.authenticator;

import android.content.Context;
import android.os.Bundle;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.DynamicAuthenticator;
import com.qualevik.sdk.authenticator.authenticator.AbstractAdosAuthenticator;
import com.qualevik.sdk.faceauthenticator.capture.AuthenticateFaceFragment;
import com.qualevik.sdk.faceauthenticator.capture.RegisterFaceFragment;
import com.qualevik.sdk.faceauthenticator.controller.common.FaceAdosController;

public class FaceAdosAuthenticator extends AbstractAdosAuthenticator {
	
	@Override 
	public String getName() {
		return "Daon ADoS Face";
	}
	
	@Override 
	public int getVersionCode() {
		return 1;
	}
	
	@Override 
	public String getVersionName() {
		return "1.0.0.0";
	}
	
	@Override 
	public Authenticator.Factor getFactor() {
		return Authenticator.Factor.FACE;
	}
	
	@Override 
	public Authenticator.Protection getProtection() {
		return Authenticator.Protection.SOFTWARE;
	}
	
	@Override 
	public String getID() {
		return "7e655a5e-4be7-4a32-a4c8-ffdb9b12cc3f";
	}
	
	@Override 
	public String getDescription() {
		return "Daon ADoS Face Authenticator";
	}

    @Override
    public String[] getEncryptedFilenames() {
        // A one-element array. The file name is returned as a constant and is not built from the
        // context or parameters.
        return new String[]{"com.qualevik.sdk.face.rec.key"};
    }

    @Override
    public void initialize(Context context, Bundle params, CaptureFragmentFactory captureFragmentFactory, DynamicAuthenticator.InitializeCallback callback) {
        // Argument order differs from the overriding signature: the inherited call takes the
        // factory before the bundle.
        try {
            initialize(context, captureFragmentFactory, params);
            // The success callback sits inside the try. If that callback throws, the catch also
            // reports onAuthenticatorInitFailure, so both callbacks can fire.
            callback.onAuthenticatorInitSuccess();
        }
        catch (Throwable t) {
            callback.onAuthenticatorInitFailure(t);
        }
    }

    @Override
    public Class<?> getDefaultController() {
        // Returns Class objects, not instances, and the same class on every call.
        return FaceAdosController.class;
    }

    @Override
    public Class<?> getDefaultAuthenticationFragment() {
        return AuthenticateFaceFragment.class;
    }

    @Override
    public Class<?> getDefaultRegistrationFragment() {
        return RegisterFaceFragment.class;
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
