/*
 * Fallback capture page that only shows a "not supported" text.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualevik.sdk.authenticator.R;

/**
 * Shown in place of an authenticator whose capture fragment could not be made.
 */
public class NotSupportedFragment extends CaptureFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code, so this fallback does not depend on any layout resource.
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.authenticator_not_supported);
        return view;
    }
}
