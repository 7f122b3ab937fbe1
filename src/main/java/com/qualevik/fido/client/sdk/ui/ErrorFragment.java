/*
 * Builds a centred text view from its arguments: the message, then the error code in parentheses,
 * then an unlock countdown line when the unlock time is positive.
 */
package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Shown in a capture page whose capture screen could not be created: the error message, its code
 * and, for a locked authenticator, the seconds until it unlocks.
 */
public class ErrorFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments an empty bundle is used, so the message is blank and both numbers read
        // as 0.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        StringBuilder text = new StringBuilder();
        text.append(arguments.getString("extra.error.message", ""));
        // Example: message "Locked", code 5 and unlock time 30 give "Locked (5)" with a second
        // line "30 s". When the unlock time is 0 or absent, the second line is left out.
        text.append(" (").append(arguments.getInt("extra.error.code")).append(")");
        int unlockSeconds = arguments.getInt("extra.unlock.time");
        if (unlockSeconds > 0) {
            text.append("\n").append(unlockSeconds).append(" s");
        }
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(text.toString());
        return view;
    }
}
