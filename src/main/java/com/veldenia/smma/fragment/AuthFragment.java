package com.veldenia.smma.fragment;

import android.view.View;
import android.widget.ImageButton;

import com.veldenia.smma.FaceLivenessChallengeState;
import com.veldenia.smma.FaceRecognizerState;
import com.veldenia.smma.MultiAuthenticator;
import com.veldenia.smma.param.AuthParams;
import com.veldenia.smma.session.AuthListener;
import com.veldenia.smma.session.AuthSession;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognizerSession;
import com.veldenia.vvutils.R;

/**
 * AuthFragment performs authentication.
 * <p>
 * Uses {@link #startRecognitionSession()} to initiate authentication. This kicks off a sequence
 * of callback methods: {@link #onRecognitionSessionStarted(SmmaParams, MultiRecognizer)} when
 * the session starts. {@link #timeoutRecognitionSession()} to capture a timeout event.
 * {@link #abortRecognitionSession()} to stop the recognition session. {@link #onFaceStateUpdated
 * ( FaceRecognizerState )} when face recognition event.
 * {@link #onVoiceStateUpdated(VoiceRecognizerState)} when voice recognition event.
 * {@link #onRecognitionSessionFinished(ExitReason, MultiRecognizer)} when the AuthFragment ends.
 * {@link #onRecognitionSessionLoaded(SmmaParams, MultiRecognizer)} when the session is loaded.
 * {@link #onRegeneration()} when regeneration starts.
 * {@link #onFaceUnavailable()} to report face unavailability.
 * {@link #onVoiceUnavailable()} to report voice unavailability.
 */
public class AuthFragment extends RecognizerFragment<MultiAuthenticator,AuthParams>
    implements AuthListener
{
    public ImageButton externalAuthButton;

    public static AuthFragment newInstance(AuthParams authParams)
    {
        return (AuthFragment) setArguments(new AuthFragment(), authParams);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_auth;
    }

    /**
     * Builds the session and, when the params name an alternate authenticator icon, shows a button
     * that lets the user leave through it.
     */
    @Override
    public RecognizerSession makeRecognitionSession(AuthParams params)
    {
        AuthSession auth_session = params.makeRecognitionSession(_cameraView);
        externalAuthButton = getView().findViewById(R.id.external_authenticator_btn);
        if (externalAuthButton != null && params.getAltAuthIcon() != null) {
            externalAuthButton.setImageDrawable(params.getIconDrawable(getContext(),
                    params.getAltAuthIcon()));
            externalAuthButton.setVisibility(View.VISIBLE);
            externalAuthButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The session can be null after finish or a timeout, so clicks at that point
                    // do nothing.
                    if (_recognitionSession != null) {
                        // Aborting with ExternalAuth tells listeners that the user chose the other
                        // authenticator rather than failing.
                        _recognitionSession.abort(ExitReason.ExternalAuth);
                    }
                }
            });
        }
        return auth_session;
    }

    @Override
    public void onFaceStateUpdated(FaceRecognizerState state)
    {
        super.onFaceStateUpdated(state);

        // Liveness type 4 is the one that carries challenge state; other types skip this logging
        // and the check.
        if(state.getLivenessType() == 4)
        {
            FaceLivenessChallengeState flcState = state.getFaceLivenessChallengeState();
            _logger.info("________FLC___________");
            _logger.warn("getChallengeStatus {}", flcState.getChallengeStatusString());
            _logger.warn("getChallengeTarget {}", flcState.getChallengeTargetString());
            _logger.warn("getChallengeFeedback {}", flcState.getChallengeFeedbackString());
            _logger.warn("getFailureStatus {}", flcState.getChallengeFailureStatusString());

            // Challenge status 2 ends the session as ChallengeFail, which reaches
            // onRecognitionSessionFinished through the session.
            if (flcState.getChallengeStatus() == 2)
            {
                _recognitionSession.abort(ExitReason.ChallengeFail);
            }
        }
    }

    @Override
    public void onRecognitionSessionPaused()
    {

    }

    @Override
    public void onRecognitionSessionFinished(ExitReason exitReason, MultiAuthenticator multiAuth)
    {
        super.onRecognitionSessionFinished(exitReason, multiAuth);
    }
}
