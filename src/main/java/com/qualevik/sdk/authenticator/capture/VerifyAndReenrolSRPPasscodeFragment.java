/*
 * Collects the current passcode plus a new passcode and its confirmation in three fields, checks
 * the new one against the SRP restriction manager, and submits both when they match.
 * readExtensions installs the restriction manager, which createView then applies to each field.
 * Pressing Enter in the confirmation field runs verifyAndReenroll. The fields stay disabled while
 * a request is pending, and are re-enabled by reset after a server failure or by resetNewPasscode
 * after a local validation failure.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.util.Keypad;

/**
 * This passcode fragment is used when performing verify and re-enrol and extends the passcode fragment.
 */
public class VerifyAndReenrolSRPPasscodeFragment extends PasscodeFragment {

	public EditText verifyPin;
	public EditText reenrolPin;
	public EditText confirmPin;

	@Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The three fields are looked up only when inflation returns a view; otherwise they stay
        // null, which is why every other method checks them first.
        ViewGroup view = (ViewGroup) inflater
                .inflate(R.layout.daon_verify_and_reenrol_passcode, container, false);
        
        if (view != null) {
        	
	        verifyPin = (EditText) view.findViewById(R.id.verifyPin);
	        reenrolPin = (EditText) view.findViewById(R.id.reenrolPin);
	        confirmPin = (EditText) view.findViewById(R.id.confirm);
	
	        // Only the release of the Enter key submits, so one press fires once rather than on
	        // both down and up; returning false leaves the event for further handling.
	        confirmPin.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View arg0, int keyCode, KeyEvent keyEvent) {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_UP)){
						verifyAndReenroll();
					}
						
					return false;
				}
			});
	        
			// The restrictions come from the manager set in readExtensions, so that method must
			// have run before createView.
			getPasscodeRestrictionsManager().setPasscodeEditTextRestrictions(verifyPin);
			getPasscodeRestrictionsManager().setPasscodeEditTextRestrictions(reenrolPin);
			getPasscodeRestrictionsManager().setPasscodeEditTextRestrictions(confirmPin);
			
		}

        return view;
    }

	@Override
	public void readExtensions() {
		setPasscodeRestrictionsManager(new SRPPasscodeRestrictionsManager(this));
	}

	/**
	 * @see com.qualevik.sdk.authenticator.capture.PasscodeFragment#start()
	 */
	@Override
	public void start() {
		if (verifyPin != null) {
			verifyPin.requestFocus();
 
	    	// When not managed, the keypad is shown after a 100 ms delay; a managed fragment shows
	    	// it at once.
	    	if (!isManaged()) {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						Keypad.show(getActivity(), verifyPin);
					}
				}, 100);
	    	} else {
	    		Keypad.show(getActivity(), verifyPin);
			}
			
		}
	}
	
	@Override
	public void onServerAuthenticationFailed(int errorCode,
			String errorString) {
		super.onServerAuthenticationFailed(errorCode, errorString);
		// After the server rejects the attempt, all three fields are cleared and re-enabled, and
		// focus goes back to the current passcode.
		reset();
	}
	
	/**
	 * @see com.qualevik.sdk.authenticator.capture.PasscodeFragment#onVisible(boolean)
	 */
	@Override
	public void onVisible(boolean isVisible) {
		if (verifyPin != null && !isVisible) {
			Keypad.hide(getActivity(), verifyPin);
		}
	}

	/**
	 * Validates the new passcode and submits the verify and re-enrol request.
	 */
	public void verifyAndReenroll() {

		if (verifyPin != null && reenrolPin != null && confirmPin != null) {
			// The fields are disabled before validation and stay disabled while the request is
			// outstanding.
			verifyPin.setEnabled(false);
			reenrolPin.setEnabled(false);
			confirmPin.setEnabled(false);

			String verifyPasscode = verifyPin.getText().toString();
			String passcode = reenrolPin.getText().toString();
			String passcodeConfirm = confirmPin.getText().toString();

			//Validate new passcode against restrictions
			IPasscodeRestrictionsManager.PasscodeValidationError result = getPasscodeRestrictionsManager().validatePasscode(passcode);
			// Only the new passcode is checked against the restrictions, and the current one is
			// sent as typed; a non-null result carries the message to show.
			if (result != null) {
				showMessage(result.getMessage(), false);
			} else {
				// Example: a new passcode of 1234 with a confirmation of 1243 fails equals, so the
				// mismatch message is shown and the new passcode fields are cleared.
				boolean passcodesMatch = passcode.equals(passcodeConfirm);
				
				if (passcodesMatch) {
					showMessage(R.string.passcode_enroll, false);
					verifyAndReenrolPasscode(verifyPasscode, passcode);
                    // Returning here skips resetNewPasscode, so all fields remain disabled until
                    // the server outcome arrives.
                    return;
				} else {
					showMessage(getString(R.string.passcode_mismatch), false);
				}
			}
			// Invalid or mismatching new passcode: clear the new passcode fields
			resetNewPasscode();
		}
	}

	/**
	 * Reset the passcode fragment user interface.
	 */
	public void reset() {
		if (verifyPin != null && reenrolPin != null && confirmPin != null) {
			verifyPin.setEnabled(true);
			verifyPin.setText("");
			reenrolPin.setEnabled(true);
			reenrolPin.setText("");
			confirmPin.setEnabled(true);
			confirmPin.setText("");
			verifyPin.requestFocus();
		}
	}

    /**
     * Reset the UI for the new and confirm passcode EditText fields.
     */
    public void resetNewPasscode() {
        // The current passcode field keeps its text and stays disabled, and focus moves to the new
        // passcode field.
        if (reenrolPin != null && confirmPin != null) {
            reenrolPin.setEnabled(true);
            reenrolPin.setText("");
            confirmPin.setEnabled(true);
            confirmPin.setText("");
            reenrolPin.requestFocus();
        }
    }

}
