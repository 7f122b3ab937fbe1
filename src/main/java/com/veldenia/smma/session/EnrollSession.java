/*
 * Runs an enrollment session on the base session's state pipeline. Before the recognizer starts,
 * it reserves enrollment space and can pause if asked. While running, an enrolling state ends the
 * session once the recognizer reports enrollment done, and also requires a minimum elapsed time
 * when mode 1 is not in use. After stopping, it saves the enrollment before the base stopped
 * states run. Listeners can be told when saving begins, and results go into an EnrollSessionResult
 * created at construction.
 */
package com.veldenia.smma.session;

import android.app.Activity;

import bolts.Task;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.param.EnrollParams;
import com.veldenia.smma.result.EnrollSessionResult;
import com.veldenia.smma.session.dataprovider.RecognizerDataProvider;
import com.veldenia.smma.session.state.Paused;
import com.veldenia.smma.session.state.RecognizerSessionState;
import com.veldenia.smma.session.state.ReserveEnrollmentSpace;
import com.veldenia.smma.session.state.Running;
import com.veldenia.smma.session.state.SaveEnrollment;
import com.veldenia.smma.session.time.TimeoutProvider;

import java.util.List;
import java.util.concurrent.Executor;

public class EnrollSession extends RecognizerSession<MultiEnroller, EnrollParams, EnrollListener,EnrollSession> {

    /**
     * Read only when createStartRecognizerState builds the chain, so changing it later has no
     * effect on that session.
     */
    public boolean _pauseBeforeRecognition;

    public EnrollSession(final Activity mainActivity,
                         final EnrollParams params,
                         final List<RecognizerDataProvider> dataProviders,
                         final TimeoutProvider timeoutProvider,
                         final TimeoutProvider silenceTimeoutProvider) {
        this(mainActivity, params, dataProviders, timeoutProvider, silenceTimeoutProvider, null, null);
    }

    public EnrollSession(final Activity mainActivity,
                         final EnrollParams params,
                         final List<RecognizerDataProvider> dataProviders,
                         final TimeoutProvider timeoutProvider,
                         final TimeoutProvider silenceTimeoutProvider,
                         final Executor mainExecutor,
                         final Executor reusableWorkingThreadExecutor) {
        super(mainActivity,
              params,
              dataProviders,
              timeoutProvider,
              silenceTimeoutProvider,
              mainExecutor,
              reusableWorkingThreadExecutor);
        _sessionResult = new EnrollSessionResult(params);
        _pauseBeforeRecognition = false;
    }

    public class Enrolling extends Running<MultiEnroller, EnrollParams, EnrollSession> {

        /**
         * Minimum elapsed time in milliseconds, as reported by the timeout provider, before
         * enrollment can complete when the recognizer does not use mode 1.
         */
        public static final int FACE_ONLY_MIN_MS = 6000;  //in face-only mode we enroll for at least 6 seconds

        public Enrolling(EnrollSession session) {
            super(session);
        }


        /** Here we are enrolling, so the criteria for enrollment finished well depends
         * @return true => enrollment done enought
         */
        public boolean isEnrollmentDoneLongEnough() {
              boolean enrolledEnough;
              // With mode 1, the recognizer's done flag decides alone. Otherwise the session must
              // also be at least FACE_ONLY_MIN_MS old: done at 4500 ms gives false and enrollment
              // goes on, until a later data callback at 6100 ms returns true.
              if (EnrollSession.this._recognizer.usesMode(1)) {
                  enrolledEnough = _recognitionSession.getRecognizer().isEnrollmentDone(); //may be reached before some data recorded
              } else { //only face reco
                  if (_recognitionSession.getRecognizer().isEnrollmentDone()) {
                      enrolledEnough = EnrollSession.this._timeoutProvider.getElapsedTimeMS() >= FACE_ONLY_MIN_MS;
                  } else {
                      enrolledEnough = false;
                  }
              }
              return enrolledEnough;
          }

        @Override
        public void onRecognitionDataReceived(final int dataChars) {
            // Checked on every data callback; once it is true, the Completed exit is posted to the
            // session executor.
            if (isEnrollmentDoneLongEnough()) {
                _recognitionSession.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Enrolling.this.exit(ExitReason.Completed);
                    }
                });
            }
        }

    }

    @Override
    public Task<ExitReason> createRunningState(Task<ExitReason> t, EnrollSession session) {
        return t.onSuccessTask(new Enrolling(session), getExecutor());
    }

    public void savingEnrollment() {
        // Notifies listeners in list order, passing this session to each.
        for (EnrollListener sessionListener : _listeners) {
            sessionListener.onSavingEnrollment(this);
        }
    }

    @Override
    public Task<ExitReason> createStartRecognizerState(Task<ExitReason> t, EnrollSession session) {
        // Space is reserved first, then the optional pause runs, and only then the base
        // start-recognizer states. Because of onSuccessTask, a failed reservation skips starting
        // the recognizer.
        t = t.onSuccessTask(new ReserveEnrollmentSpace(session), getExecutor());
        if (_pauseBeforeRecognition) {
            t = t.onSuccessTask(new Paused(session, false), getExecutor());
        }
        return super.createStartRecognizerState(t, session);
    }

    @Override
    public Task<ExitReason> createStoppedState(Task<ExitReason> t, EnrollSession session) {
        // SaveEnrollment runs ahead of the base stopped states and, through onSuccessTask, only if
        // everything before it succeeded.
        t = t.onSuccessTask(new SaveEnrollment(session), getExecutor());
        return super.createStoppedState(t, session);
    }

    /**
     *
     * @param pauseBeforeRecognition true - pause before recognition even starts
     */
    public void setPauseBeforeRecognition(boolean pauseBeforeRecognition) {
        _pauseBeforeRecognition = pauseBeforeRecognition;
    }

}
