/*
 * Drives pattern enrolment. onCreateView builds a PatternCollect view configured from the
 * fragment's extensions. start begins capture in ENROLL mode, and onPatternCollectResult turns
 * each enrolment status into an on-screen message. store, part of IPasscodeManager, hashes the
 * pattern with scrypt under a fresh random salt and writes it to enrolment storage, then completes
 * or fails registration. The fragment only enrols, so validate always throws.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.pattern.IPasscodeManager;
import com.qualevik.sdk.authenticator.pattern.PatternCollect;
import com.qualevik.sdk.authenticator.pattern.PatternParameters;
import com.lambdaworks.crypto.SCrypt;

import java.security.SecureRandom;

public class RegisterPatternFragment extends CaptureFragment implements PatternCollect.PatternCollectResultReceiver, IPasscodeManager{	
	public PatternParameters patternParameters;
	/**
	 * Delay passed to completeRegistration and captureFailed; it starts as Delay.DEFAULT and can
	 * be changed with setFragmentFinishDelay before store runs.
	 */
	public Delay fragmentFinishDelay = CaptureFragment.Delay.DEFAULT;
	public PatternCollect patternCollect;
		
	public RegisterPatternFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
	
		// The collector must exist before createView runs, because createView adds it to the
		// inflated layout.
		patternCollect = new PatternCollect(getContext(), null);
		
		Bundle extensions = getExtensions();
		patternParameters = new PatternParameters(extensions);

		ViewGroup rootView = createView(inflater, container, savedInstanceState);
					
		// Parameters are applied after the view is built; if the layout has no R.id.layout
		// container, the collector is still configured but never added to the screen.
		patternCollect.setParameters(patternParameters);
		patternCollect.setEnabled(true);		

		return rootView;
	}
	
	public ViewGroup createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(
				R.layout.daon_register_pattern, container, false);
		
		ViewGroup layout = (ViewGroup) rootView.findViewById(R.id.layout);
		if (layout != null) {
			layout.addView(patternCollect);
		}
				
		return rootView;
	}
	
	@Override
	public void start() {	
		// Passes this fragment twice: as the status receiver through getReceiver, and as the
		// IPasscodeManager that implements store and validate.
		patternCollect.startCapture(PatternCollect.Mode.ENROLL, getReceiver(), patternParameters, this);
	}
	
	@Override
	public void onPatternCollectResult(PatternCollect.PatternCollectResult result) {
		
		// Results from any mode other than ENROLL are ignored, and a status with no case below
		// shows no message.
		if(result.getMode() == PatternCollect.Mode.ENROLL) {
			switch(result.getStatus()) {
			
				case ENROLLED:						
					showMessage(R.string.pattern_enroll_complete, false);						
					break;
					
				case FIRST_ENROLLMENT_COMPLETE:
					showMessage(R.string.pattern_reentry, false);	
					break;
					
				case INVALID_CONFIRMATION_ENROLLMENT:
					showMessage(R.string.pattern_reenetry_invalid, false);									
					break;
					
				case CANCELLED:
					showMessage(R.string.pattern_enroll_user_cancelled, false);										
					break;	
				
				case INVALID_ENROLMENT_MIN_SIZE:
					// The resource template is filled with the configured limit as text; e.g. a
					// minimum of 4 puts "4" into the template's placeholder.
					showMessage(String.format(getResources().getString(R.string.pattern_enroll_less_than_min),
							new Integer(patternParameters.getMinNumberOfTouchPoints()).toString()), false);	
					break;
					
				case INVALID_ENROLMENT_MAX_SIZE:		
					showMessage(String.format(getResources().getString(R.string.pattern_enroll_more_than_max),
							new Integer(patternParameters.getMaxNumberOfTouchPoints()).toString()), false);	
					break;
					
				case INVALID_ENROLMENT_WEAK_PATTERN:
					showMessage(R.string.pattern_enroll_weak_pattern, false);					
					break;							
				
				case ERROR:					
					showMessage(R.string.pattern_enroll_failed, false);						
					break;
			}
		}		
	}
	
	public PatternCollect.PatternCollectResultReceiver getReceiver() {
		return (PatternCollect.PatternCollectResultReceiver)this;
	}      
	
	public PatternParameters getParameters()	{
		return patternParameters;
	}
		
	public PatternCollect getPatternCollect() {
		return patternCollect;
	}
	
	@Override
	public boolean validate(String secret) {	
		// Registration has no stored pattern to compare against, so every call here fails with a
		// RuntimeException.
		throw new RuntimeException("The pattern cannot be validated in the case of registration");
	}

	@Override
	public void store(String secret) {
		
		try {
			// Storage must succeed before completeRegistration runs; any exception skips
			// completion, shows the failure message and reports capture failure with code 2002 and
			// the exception's message.
			storePattern(secret);			
			
			completeRegistration(
					R.string.pattern_enroll_complete, 
					R.string.pattern_enroll_failed,
					this.getFragmentFinishDelay());
			
		} catch (Exception e) {			
			showMessage(R.string.pattern_enroll_failed, false);
			captureFailed(2002, e.getLocalizedMessage(), this.getFragmentFinishDelay());			
		}
	}
	
	private void storePattern(String pattern) throws Exception {
		
		int saltSize = 64;
		byte[] salt = new byte[saltSize];
		SecureRandom random = new SecureRandom();
		random.nextBytes(salt);
		
		int derivedKeySize = 32;
		// scrypt with N = 64, r = 4 and p = 1 yields a 32-byte key; getBytes uses the platform
		// default charset, so a later check must encode the pattern the same way and reuse the
		// stored salt.
		byte[] derivedKey = SCrypt.scrypt(pattern.getBytes(), salt, 64, 4, 1, derivedKeySize);
		
		// Stored value is the salt followed by the derived key
		byte[] saltAndKey = new byte[saltSize + derivedKeySize];
		// The buffer is 64 + 32 = 96 bytes: bytes 0–63 hold the salt and bytes 64–95 hold the key.
		System.arraycopy ( salt, 0, saltAndKey, 0, salt.length );
		System.arraycopy ( derivedKey, 0, saltAndKey, salt.length, derivedKey.length );
		
		// Encoded with Base64 flag 0, the default, and written under the fixed key into the
		// enrolment storage for this authenticator id.
		StorageUtils.getEnrolmentStorage(getContext(), getAuthenticatorId())
				.write("daon.pattern2", Base64.encodeToString(saltAndKey, 0));
		
	}

	public void setFragmentFinishDelay(Delay delay) {
		fragmentFinishDelay = delay;
		
	}
	
	public Delay getFragmentFinishDelay() {
		return fragmentFinishDelay;
	}
}
