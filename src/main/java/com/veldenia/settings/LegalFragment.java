/*
 * Builds its view in code: one padded TextView holding a string resource, inside a ScrollView.
 */
package com.veldenia.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.veldenia.vvutils.R;

/**
 * Shows the legal notices of the SDK, reached from the about screen.
 */
public class LegalFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        // This is 16 dp in pixels: at density 2.0 that is 32 px, rounded to the nearest int.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.vv_legal_text);
        ScrollView scroll = new ScrollView(getActivity());
        // The ScrollView lets long text scroll past the screen height.
        scroll.addView(text);
        return scroll;
    }
}
