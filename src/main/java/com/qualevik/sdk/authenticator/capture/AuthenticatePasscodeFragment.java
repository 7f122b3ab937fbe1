/*
 * Single-field passcode entry. createView inflates the layout, applies the restrictions manager's
 * rules to the field, and wires the Enter key to verify. verify disables the field, passes its
 * text to authenticatePasscode, and resets the field for another try unless the result is a local
 * or server match. A later server refusal arrives in onServerAuthenticationFailed and also resets
 * it.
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
 * Passcode verification screen: the passcode is entered once and checked (locally, or on the
 * server for an ADoS authenticator).
 */
public class AuthenticatePasscodeFragment extends PasscodeFragment {

    public EditText pinField;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.daon_authenticate_passcode, container, false);
        pinField = view.findViewById(R.id.pin);
        pinField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP runs verify once per Enter press, not on both key down
                // and key up. Returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    verify();
                }
                return false;
            }
        });
        // The field's input rules come from whichever restrictions manager is set; for example,
        // AuthenticateSRPPasscodeFragment sets the SRP one.
        getPasscodeRestrictionsManager().setPasscodeEditTextRestrictions(pinField);
        return view;
    }

    @Override
    public void start() {
        if (pinField != null) {
            pinField.requestFocus();
            if (!isManaged()) {
                // new Handler() binds to the calling thread's Looper, so start has to run on a
                // thread that has one. When not managed, the keypad opens 100 ms after focus is
                // requested; otherwise it opens at once.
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
    public void onVisible(boolean visible) {
        // Only hiding is handled here; becoming visible does nothing, because the keypad is opened
        // in start.
        if (pinField != null && !visible) {
            Keypad.hide(getActivity(), pinField);
        }
    }

    @Override
    public void onServerAuthenticationFailed(int errorCode, String errorDesc) {
        super.onServerAuthenticationFailed(errorCode, errorDesc);
        // Clearing and re-enabling the field after the base handling lets the user enter the
        // passcode again.
        reset();
    }

    /**
     * Checks the entered passcode; the field is cleared for another try unless it matched or
     * went to the server.
     */
    public void verify() {
        if (pinField != null) {
            // The field is disabled during the check so the text cannot change or be submitted
            // twice. It stays disabled after a match.
            pinField.setEnabled(false);
            MatchResult result = authenticatePasscode(pinField.getText().toString());
            // An empty passcode shows a message, and since it is not a match it is then reset as
            // well.
            if (result == MatchResult.EMPTY_PASSCODE) {
                showMessage(getString(R.string.passcode_empty), false);
            }
            if (result != MatchResult.MATCH && result != MatchResult.MATCH_ON_SERVER) {
                reset();
            }
        }
    }

    /**
     * Re-enables, clears and refocuses the field, but does not reopen the keypad.
     */
    public void reset() {
        if (pinField != null) {
            pinField.setEnabled(true);
            pinField.setText("");
            pinField.requestFocus();
        }
    }
}
