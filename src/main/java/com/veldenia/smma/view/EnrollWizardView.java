/*
 * Adds an instructions text and a start button to the enrollment screen. Init shows instructions
 * chosen by mode and hides the start button. Session start removes both, pause shows the button
 * again, and face or voice becoming unavailable hides it. Both views are looked up in
 * onRecognitionSessionInit, so the other callbacks rely on init having run first.
 */
package com.veldenia.smma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.param.EnrollParams;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.vvutils.R;

/**
 * Displays steps in the enrollment process to help guide the user through it.
 */
public class EnrollWizardView extends EnrollView {
    public View instructionsView;
    public View startButton;

    public EnrollWizardView(Context context) {
        this(context, null);
    }

    public EnrollWizardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnrollWizardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Modes 1 and 2 select the voice and face texts; any other value falls back to the combined
     * text.
     */
    public static int getInstructions(SmmaParams params) {
        int instructionsRes = R.string.enroll_combo_instructions;
        switch (params.getModes()) {
            case 1:
                instructionsRes = R.string.enroll_voice_instructions;
                break;
            case 2:
                instructionsRes = R.string.enroll_face_instructions;
                break;
        }
        return instructionsRes;
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_enroll_wizard;
    }

    @Override
    public void onFaceUnavailable() {
        super.onFaceUnavailable();
        // Hidden rather than removed, so the layout keeps its space.
        startButton.setVisibility(INVISIBLE);
    }

    @Override
    public void onRecognitionSessionPaused() {
        super.onRecognitionSessionPaused();
        startButton.setVisibility(VISIBLE);
    }

    @Override
    public void onRecognitionSessionInit(EnrollParams params) {
        super.onRecognitionSessionInit(params);
        instructionsView = findViewById(R.id.instructions);
        instructionsView.setVisibility(View.VISIBLE);
        // Text is set only when the view is a TextView; otherwise it is merely shown.
        if (instructionsView instanceof TextView) {
            ((TextView) instructionsView).setText(getInstructions(params));
        }
        startButton = findViewById(R.id.start_btn);
        startButton.setVisibility(INVISIBLE);
    }

    @Override
    public void onRecognitionSessionStarted(EnrollParams params, MultiEnroller enroller) {
        super.onRecognitionSessionStarted(params, enroller);
        // GONE removes both views from the layout for the rest of the session, unlike INVISIBLE
        // used elsewhere, which keeps their space.
        instructionsView.setVisibility(GONE);
        startButton.setVisibility(GONE);
    }

    @Override
    public void onVoiceUnavailable() {
        super.onVoiceUnavailable();
        // Like the face case, voice becoming unavailable hides the button.
        startButton.setVisibility(INVISIBLE);
    }
}
