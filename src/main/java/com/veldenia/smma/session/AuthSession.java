/*
 * Runs an authentication session on the base session's state pipeline, putting in an
 * authenticating running state that finishes as soon as the recognizer reports a matched user.
 * States are chained as bolts tasks with onSuccessTask on the session executor, so each state runs
 * only if the one before it succeeded. An optional pause can be added after the authenticating
 * state, before results are returned. Results go into an AuthSessionResult created at
 * construction, and no silence timeout is passed to the base.
 */
package com.veldenia.smma.session;

import android.app.Activity;

import bolts.Task;

import com.veldenia.smma.MultiAuthenticator;
import com.veldenia.smma.param.AuthParams;
import com.veldenia.smma.result.AuthSessionResult;
import com.veldenia.smma.session.dataprovider.RecognizerDataProvider;
import com.veldenia.smma.session.state.Paused;
import com.veldenia.smma.session.state.RecognizerSessionState;
import com.veldenia.smma.session.state.Running;
import com.veldenia.smma.session.state.StartDataProviders;
import com.veldenia.smma.session.time.TimeoutProvider;

import java.util.List;
import java.util.concurrent.Executor;

public class AuthSession extends RecognizerSession<MultiAuthenticator, AuthParams, AuthListener, AuthSession> {

    /**
     * Read only when createRunningState builds the chain, so it must be set before then to take
     * effect.
     */
    public boolean _pauseAfterRecognition = false;

    public AuthSession(final Activity mainActivity,
                       final AuthParams params,
                       final List<RecognizerDataProvider> dataProviders,
                       final TimeoutProvider timeoutProvider) {
        this(mainActivity, params, dataProviders, timeoutProvider, null, null);
    }

    public class Authenticating extends Running<MultiAuthenticator, AuthParams, AuthSession> {
        public Authenticating(AuthSession session) {
            super(session);
        }

        public void authenticated() {
            // exit runs on the session executor instead of inside the data callback.
            _recognitionSession.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Authenticating.this.exit(ExitReason.Completed);
                }
            });
        }

        @Override
        public void onRecognitionDataReceived(int dataChars) {
            // Each data callback checks the authentication result again; a non-empty user name
            // counts as a match, and an empty one keeps the state running.
            if (!_recognitionSession.getRecognizer().getAuthenticationResult().getUser().isEmpty()) {
                authenticated();
            }
        }
    }

    @Override
    public Task<ExitReason> createRunningState(Task<ExitReason> t, AuthSession session) {
        t = t.onSuccessTask(new Authenticating(session), getExecutor());
        if (_pauseAfterRecognition) {
            // Paused with true is chained after Authenticating, so it only runs once
            // authentication has succeeded.
            t = t.onSuccessTask(new Paused(session, true), getExecutor());
        }
        return t;
    }

    @Override
    public RecognizerSessionState<MultiAuthenticator, AuthParams, AuthSession> createStartDataProvidersState() {
        return new StartDataProviders(getRecognitionSession(), _dataProviders, false);
    }

    /**
     *
     * @param pauseAfterRecognition true - pause after recognition, before results are returned
     */
    public void setPauseAfterRecognition(boolean pauseAfterRecognition) {
        _pauseAfterRecognition = pauseAfterRecognition;
    }

    public AuthSession(final Activity mainActivity,
                       final AuthParams params,
                       final List<RecognizerDataProvider> dataProviders,
                       final TimeoutProvider timeoutProvider,
                       final Executor mainExecutor,
                       final Executor reusableWorkingThreadExecutor) {
        super(mainActivity,
              params,
              dataProviders,
              timeoutProvider,
              null, // no silence timeout
              mainExecutor,
              reusableWorkingThreadExecutor);
        _sessionResult = new AuthSessionResult(params);
    }

}
