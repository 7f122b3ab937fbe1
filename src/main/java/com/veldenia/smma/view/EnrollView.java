/*
 * Adds enrollment-specific prompts to RecognizerView. When the session starts, a face-only session
 * (modes exactly 2) steps through instruction captions on the view's message queue. Any other
 * session shows the passphrase prompt and three phrase icons. Each new voice endpoint hides the
 * prompt and, a second later, shows it again with the lead text alternating between "say" and
 * "repeat". Icons fill as good endpoints rise, and when voice is done the follow-up prompt
 * appears. lastNumEndpoints and lastNumGoodEndpoints are reset at session start and compared
 * against each voice state update.
 */
package com.veldenia.smma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.VoiceRecognizerState;
import com.veldenia.smma.param.EnrollParams;
import com.veldenia.smma.session.EnrollListener;
import com.veldenia.smma.session.EnrollSession;
import com.veldenia.vvutils.R;

import androidx.core.view.ViewCompat;

/**
 * Displays the UI for enrollment for face, voice, or both.
 */
public class EnrollView extends RecognizerView<MultiEnroller, EnrollParams> implements EnrollListener {
    public View promptContainer;
    public TextView promptLead;
    /**
     * Filled in the constructor from three ids; its length caps how many good endpoints can be
     * shown.
     */
    public ImageView[] phraseIcons;
    public ViewGroup phraseIconParent;

    /**
     * Last endpoint count seen; voice updates act only when the count changes.
     */
    public long lastNumEndpoints;
    /**
     * Only ever increases within a session, so a lower reported count never deselects icons.
     */
    public long lastNumGoodEndpoints;
    /**
     * Null means no fixed passphrase, so the generic full prompt text is used instead of the
     * quoted phrase.
     */
    public String passphrase;
    /**
     * String resource shown once voice enrollment is done: the face prompt if face is also
     * enrolled, otherwise empty.
     */
    public int voiceDonePromptText;
    /**
     * Gap in milliseconds between hiding the prompt after an endpoint and showing the next one.
     */
    public static final int PROMPT_DELAY_MS = 1000;

    public EnrollView(Context context) {
        this(context, null);
    }

    public EnrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        promptContainer = findViewById(R.id.prompt_container);
        promptLead = findViewById(R.id.prompt_lead);
        phraseIconParent = findViewById(R.id.phrase_icon_parent);
        int[] ids = new int[]{R.id.phrase_icon1, R.id.phrase_icon2, R.id.phrase_icon3};
        phraseIcons = new ImageView[ids.length];
        for (int i = 0; i < phraseIcons.length; i++) {
            phraseIcons[i] = findViewById(ids[i]);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_enroll;
    }

    @Override
    public void onRecognitionSessionInit(EnrollParams params) {
        super.onRecognitionSessionInit(params);
        // Hidden for voice sessions at init; the non-face-only branch of session start makes them
        // visible again.
        if (params.usesMode(1)) {
            phraseIconParent.setVisibility(INVISIBLE);
        }
        promptLead.setText(R.string.empty_string);
        promptView.setText(R.string.empty_string);
    }

    @Override
    public void onRecognitionSessionStarted(EnrollParams params, MultiEnroller multiEnroller) {
        avfeedbackView.setVisibility(VISIBLE);
        // Exact comparison with 2, unlike the usesMode checks, so only a face-only session takes
        // the instructions path.
        if (params.getModes() == 2) {
            startFaceInstructionsTimer();
        } else {
            phraseIconParent.setVisibility(VISIBLE);
            passphrase = params.getPassphrase();
            // With a passphrase the lead says "say" and the main line holds the quoted phrase;
            // without one the lead is empty and the main line holds the full prompt.
            promptLead.setText(passphrase == null ? R.string.empty_string : R.string.prompt_say);
            promptView.setText(passphrase == null ? getResources().getString(R.string.prompt_say_full) : String.format("\"%s\"", params.getPassphrase()));

            voiceDonePromptText = params.usesMode(2) ? R.string.face_enrolling_prompt : R.string.empty_string;
            // Counters start at zero so the first endpoint counts as a change and no icon is
            // selected.
            lastNumEndpoints = lastNumGoodEndpoints = 0;
            updatePhraseIcons(lastNumGoodEndpoints);
        }
        // The parent runs after this view's own setup.
        super.onRecognitionSessionStarted(params, multiEnroller);
    }

    @Override
    public void onVoiceStateUpdated(VoiceRecognizerState state) {
        super.onVoiceStateUpdated(state);
        long numEndpoints = state.getNumEndpoints();
        // Repeated states with the same count are ignored, so the prompt is not hidden again on
        // every update.
        if (numEndpoints != lastNumEndpoints) {
            lastNumEndpoints = numEndpoints;
            if (state.isDone()) {
                promptLead.setText(R.string.empty_string);
                promptView.setText(voiceDonePromptText);
            } else {
                clearAndUpdatePrompt(numEndpoints);
            }
            long numGoodEndpoints = state.getNumGoodEndpoints();
            // e.g. going from 1 to 2 good endpoints selects the second icon, while a bad endpoint
            // changes only the prompt.
            if (numGoodEndpoints > lastNumGoodEndpoints) {
                lastNumGoodEndpoints = numGoodEndpoints;
                updatePhraseIcons(lastNumGoodEndpoints);
            }
        }
    }

    private void startFaceInstructionsTimer() {
        final Runnable timerTask = new Runnable() {
            // Kept per runnable: iteration 1 shows command 1, iteration 2 shows command 2, and
            // iteration 3 shows the enrolling prompt and ends the sequence.
            private int _numIterations = 0;

            @Override
            public void run() {
                _numIterations++;
                // Reposts every 2.5 seconds only while attached and while captions remain, so
                // detaching the view stops the loop.
                if (ViewCompat.isAttachedToWindow(EnrollView.this) && updateFaceOnlyInstructions(_numIterations)) {
                    postDelayed(this, 2500L);
                }
            }
        };
        post(timerTask);
    }

    // Shows the face-only commands in turn, then the enrolling prompt, which ends the sequence.
    private boolean updateFaceOnlyInstructions(int iteration) {
        String caption;
        boolean keepDisplaying = true;
        Context appContext = getContext();
        // Without a context no caption can be loaded, so the sequence stops.
        if (appContext == null) {
            return false;
        } else {
            switch (iteration) {
                case 1:
                    caption = appContext.getString(R.string.face_only_enroll_command_1);
                    break;
                case 2:
                    caption = appContext.getString(R.string.face_only_enroll_command_2);
                    break;
                default:
                    caption = appContext.getString(R.string.face_enrolling_prompt);
                    keepDisplaying = false;
                    break;
            }
        }
        promptView.setText(caption);
        return keepDisplaying;
    }

    public void clearAndUpdatePrompt(final long numEndpoints) {
        // Hidden at once; the delayed updatePrompt makes it visible again.
        promptContainer.setVisibility(INVISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped if the view was detached during the delay, leaving the container hidden.
                if (ViewCompat.isAttachedToWindow(EnrollView.this)) {
                    updatePrompt(numEndpoints);
                }
            }
        }, PROMPT_DELAY_MS);
    }

    public void updatePhraseIcons(long numGoodEndpoints) {
        for (int i = 0; i < phraseIcons.length; i++) {
            // Selects icons below the count, e.g. 2 good endpoints select icons 0 and 1 but not 2.
            phraseIcons[i].setSelected(i < numGoodEndpoints);
        }
    }

    public void updatePrompt(long numEndpoints) {
        logger.warn("updatePrompt {}", numEndpoints);
        if (passphrase == null) {
            // Even counts ask to say the phrase and odd counts ask to repeat it, e.g. 1 endpoint
            // gives repeat and 2 gives say.
            promptView.setText(numEndpoints % 2 == 0 ? R.string.prompt_say_full : R.string.prompt_repeat_full);
        } else {
            // With a passphrase the quoted phrase in promptView stays, and only the lead word
            // alternates.
            promptLead.setText(numEndpoints % 2 == 0 ? R.string.prompt_say : R.string.prompt_repeat);
        }
        promptContainer.setVisibility(VISIBLE);
    }

    @Override
    public void onSavingEnrollment(EnrollSession session) {
        // Clears the prompt while the enrollment is being saved.
        promptView.setText(R.string.empty_string);
    }
}
