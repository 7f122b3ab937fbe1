/*
 * Capture step with no user input: start completes capture and key registration at once, and a
 * layout is shown only when the "ui" extension is true or the fragment is managed.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualevik.sdk.authenticator.R;

public class SilentFragment extends CaptureFragment {
	public Delay fragmentFinishDelay = CaptureFragment.Delay.DEFAULT;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returning null leaves the fragment without a view when neither condition holds.
		return !getBooleanExtension("ui", false) && !isManaged() ? null :
			inflater.inflate(R.layout.daon_silent, container, false);
	}
	
	@Override
	public void start() {
		completeAuthentication();
	}
	
	public void completeAuthentication(){
		// With no UI there is nothing to display, so completion passes a delay of 0 instead of the
		// configured one.
		if(getBooleanExtension("ui", false)){
			completeCaptureAndRegisterKeys(getFragmentFinishDelay());
		} else {
			completeCaptureAndRegisterKeys(0);
		}
	}
	
	public void setFragmentFinishDelay(Delay delay) {
		fragmentFinishDelay = delay;
	}
	
	public Delay getFragmentFinishDelay() {
		return fragmentFinishDelay;
	}
}
