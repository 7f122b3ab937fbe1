/*
 * Registers a passcode that is typed twice. createView inflates the two fields, applies the
 * passcode restrictions to both, and calls enroll when Enter is released in the confirm field.
 * enroll disables the fields, validates the first entry, compares it with the second, and either
 * registers it or clears the form through reset. start focuses the first field and shows the
 * keypad, which onVisible hides when the fragment is hidden; a server-side failure also resets the
 * form.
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

public class RegisterPasscodeFragment extends PasscodeFragment {

    public EditText pinField;
    public EditText confirmField;

    public RegisterPasscodeFragment() {
        // Required empty public constructor
    }

    public static EditText getPinField(RegisterPasscodeFragment fragment) {
        return fragment.pinField;
    }

    @Override
    public ViewGroup createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup pinView = (ViewGroup) inflater.inflate(R.layout.daon_register_passcode, container, false);
        if (pinView != null) {
            pinField = pinView.findViewById(R.id.pin);
            confirmField = pinView.findViewById(R.id.confirm);
            confirmField.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only ACTION_UP enrolls, so one Enter press enrolls once. Returning false
                    // lets the key event continue to default handling.
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            enroll();
                        }
                    }
                    return false;
                }
            });

            // Both fields get the same restrictions, so the confirmation cannot accept input that
            // the first field rejects.
            getPasscodeRestrictionsManager().setPasscodeEditTextRestrictions(pinField);
            getPasscodeRestrictionsManager().setPasscodeEditTextRestrictions(confirmField);
        }
        return pinView;
    }

    @Override
    public void onVisible(boolean visible) {
        if (pinField != null) {
            if (!visible) {
                Keypad.hide(getActivity(), pinField);
            }
        }
    }

    @Override
    public void start() {
        if (pinField != null) {
            pinField.requestFocus();
            if (!isManaged()) {
                // Unmanaged fragments show the keypad after a 100 ms delay on a new Handler.
                // Managed ones show it at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Keypad.show(getActivity(), pinField);
                    }
                }, 100);
            } else {
                Keypad.show(getActivity(), pinField);
            }
        }
    }

    @Override
    public void onServerAuthenticationFailed(int errorCode, String errorDesc) {
        super.onServerAuthenticationFailed(errorCode, errorDesc);
        // Clears and re-enables both fields after the server rejects the registration.
        reset();
    }

    public void enroll() {
        if (pinField != null && confirmField != null) {
            // Fields stay disabled while checking. Failure paths re-enable them through reset,
            // while success returns early and leaves them disabled.
            pinField.setEnabled(false);
            confirmField.setEnabled(false);
            String password = pinField.getText().toString();
            String match = confirmField.getText().toString();
            // A null result means the passcode passed validation; otherwise its message is shown
            // and the form is reset.
            IPasscodeRestrictionsManager.PasscodeValidationError invalidPasscode = getPasscodeRestrictionsManager().validatePasscode(password);
            if (invalidPasscode != null) {
                showMessage(invalidPasscode.getMessage(), false);
            } else {
                if (password.equals(match) == true) {
                    showMessage(R.string.passcode_enroll, false);
                    registerPasscode(password);
                    return;
                } else {
                    showMessage(getString(R.string.passcode_mismatch), false);
                }
            }
            reset();
        }
    }

    public void reset() {
        if (pinField != null && confirmField != null) {
            pinField.setEnabled(true);
            pinField.setText("");
            confirmField.setEnabled(true);
            confirmField.setText("");
            pinField.requestFocus();
        }
    }
}
