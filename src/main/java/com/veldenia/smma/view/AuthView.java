/*
 * Adds authentication-specific UI to RecognizerView. On session init it picks the icons, bar
 * colour and prompt from the params' modes and combination method. When liveness type 4 is set, it
 * reveals a challenge feedback frame, and on each face update it passes the challenge state to
 * that frame and updates the prompt from the challenge status. usingVoice, firstTargetPassed,
 * challengeSuccess and faceChallengeFeedbackView are set in onRecognitionSessionInit and read in
 * onFaceStateUpdated, so init must run before face updates arrive.
 */
package com.veldenia.smma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.veldenia.smma.FaceLivenessChallengeState;
import com.veldenia.smma.FaceRecognizerState;
import com.veldenia.smma.MultiAuthenticator;
import com.veldenia.smma.param.AuthParams;
import com.veldenia.smma.session.AuthListener;
import com.veldenia.vvutils.R;

/**
 * Displays the UI for authentication using face, voice, or both.
 */
public class AuthView extends RecognizerView<MultiAuthenticator, AuthParams> implements AuthListener {

    /**
     * Set from usesMode(1) at init; decides whether the prompt asks the user to speak.
     */
    public boolean usingVoice;
    // FLC-specific stuff
    public FaceChallengeFeedbackFrameView faceChallengeFeedbackView;
    /**
     * Stays false until the challenge target moves past 0 and 1; while false, no challenge
     * messages are shown.
     */
    public boolean firstTargetPassed;
    /**
     * Once set it stays true until the next init, and every later update only restores the normal
     * prompt.
     */
    public boolean challengeSuccess;

    public AuthView(Context context) {
        this(context, null);
    }

    public AuthView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getAuthTypeIcon(AuthParams authParams) {
        // Mode 3 is checked first, so it takes precedence over the single-mode branches;
        // combination method 0 selects the "or" icon and any other value the "and" icon.
        if (authParams.usesMode(3)) {
            if (authParams.getCombinationMethod() == 0) {
                return R.drawable.face_or_voice_ic;
            } else {
                return R.drawable.face_and_voice_ic;
            }
        } else if (authParams.usesMode(2)) {
            return R.drawable.face_ic;
        } else if (authParams.usesMode(1)) {
            return R.drawable.voice_ic;
        } else {
            // Returned when none of modes 3, 2 or 1 is used.
            return 0;
        }
    }

    /**
     * Same branch order as getAuthTypeIcon; the single-mode cases share the small icon used by
     * combination method 0.
     */
    public int getAuthTypeIconSmall(AuthParams authParams) {
        if (authParams.usesMode(3)) {
            if (authParams.getCombinationMethod() == 0) {
                return R.drawable.conv_mode_ic_small;
            } else {
                return R.drawable.truly_sec_ic_small;
            }
        } else if (authParams.usesMode(2)) {
            return R.drawable.conv_mode_ic_small;
        } else if (authParams.usesMode(1)) {
            return R.drawable.conv_mode_ic_small;
        } else {
            return 0;
        }
    }

    /**
     * Only mode 3 with a non-zero combination method gets the separate colour; every other case
     * uses the primary colour.
     */
    public int getBackgroundColor(AuthParams authParams) {
        if (authParams.usesMode(3)) {
            if (authParams.getCombinationMethod() == 0) {
                return R.color.vvutils_primary;
            } else {
                return R.color.vvutils_truly_secure;
            }
        } else {
            return R.color.vvutils_primary;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_auth;
    }

    @Override
    public void onFaceStateUpdated(FaceRecognizerState state) {
        super.onFaceStateUpdated(state);
        // Only liveness type 4 has a challenge to track; for other types this override adds
        // nothing to the parent's handling.
        if (state.getLivenessType() == 4) {
            FaceLivenessChallengeState flcState = state.getFaceLivenessChallengeState();
            faceChallengeFeedbackView.updateFlcState(flcState);
            int challengeStatus = flcState.getChallengeStatus();
            // Checked before the status branches, so after success later statuses no longer change
            // the prompt.
            if (challengeSuccess) {
                promptView.setText(usingVoice ? R.string.prompt_say_full : R.string.empty_string);
                promptView.setTextColor(getResources().getColor(R.color.prompt_lead));
            } else if (!firstTargetPassed) { //during the first target, don't show any messages
                // Targets 0 and 1 keep messages suppressed; e.g. target 2 sets the flag, but
                // because of the else-if chain status messages start only on the following update.
                int prevTarget = flcState.getChallengeTarget();
                if (prevTarget != 1 &&
                        prevTarget != 0) {
                    firstTargetPassed = true;
                }
            } else if (challengeStatus == 1) {
                promptView.setText(R.string.flc_follow_prompts);
            } else if (challengeStatus == 3) {
                promptView.setText(R.string.flc_success);
                promptView.setTextColor(getResources().getColor(R.color.flc_target_hit));
                challengeSuccess = true;
            } else if (challengeStatus == 2) {
                promptView.setText(R.string.empty_string);
                promptView.setTextColor(getResources().getColor(R.color.flc_target));
            }
        }
    }

    @Override
    public void onRecognitionSessionInit(AuthParams params) {
        super.onRecognitionSessionInit(params);

        usingVoice = params.usesMode(1);
        faceFrameView.setFrameTransparency(params.getFaceTransparency());

        // The feedback frame is looked up only on this path, so faceChallengeFeedbackView stays
        // null for other liveness types.
        if (params.getLivenessType() == 4) {
            faceChallengeFeedbackView = findViewById(R.id.face_challenge_frame);
            faceChallengeFeedbackView.setVisibility(VISIBLE);
            promptView.setText(R.string.flc_align_nose);
        } else {
            promptView.setText(usingVoice ? R.string.prompt_say_full : R.string.empty_string);
        }
        // The frame is reset and both flags are cleared so a view reused for another session
        // starts its challenge tracking afresh.
        faceFrameView.reset();
        firstTargetPassed = false;
        challengeSuccess = false;

        ((ImageView) findViewById(R.id.target_ico)).setImageDrawable(params.getIconDrawable(getContext(), params.getTargetIcon()));
        ((ImageView) findViewById(R.id.auth_type_icon)).setImageResource(getAuthTypeIcon(params));
        ((ImageView) findViewById(R.id.auth_type_mini_icon)).setImageResource(getAuthTypeIconSmall(params));
        // The bar's background is set from a colour resource id, chosen by getBackgroundColor.
        findViewById(R.id.auth_type_bar).setBackgroundResource(getBackgroundColor(params));
    }
}
