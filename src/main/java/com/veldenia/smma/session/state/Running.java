package com.veldenia.smma.session.state;

import com.veldenia.smma.DataContainer;
import com.veldenia.smma.FaceRecognizerState;
import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.VoiceRecognizerState;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognizerSession;
import com.veldenia.smma.session.time.TimeoutProvider;

import java.util.concurrent.Executor;

/**
 * Superclass for states that do actual, active authentication/enrollment.
 */
public class Running<T extends MultiRecognizer, P extends SmmaParams<T>, C extends RecognizerSession<T, P, ?, C>>
        extends RecognizerSessionState<T, P, C> {

    /**
     * Remaining session time is cut to this many milliseconds once a spoof is detected.
     */
    public final long SPOOF_TIMEOUT_MS = 5000;

    public FaceRecognizerState _faceRecognizerState;
    public VoiceRecognizerState _voiceRecognizerState;

    public Executor _executor;

    public Runnable _faceStateUpdatedRunnable;
    public Runnable _voiceStatusUpdatedRunnable;

    public TimeoutProvider _silenceTimeoutProvider;
    public long _lastNumEndpoints = 0;

    /**
     * Records that entered started the timers, so exited only stops timers that this state
     * started.
     */
    public boolean _startedTimeout = false;

    public Running(C session) {
        super(session);
    }

    /**
     * recognizer can override this for custom post recognition actions
     *
     * @param type the data type that was processed
     */
    public void onRecognitionDataReceived(int type) {

    }

    /**
     * Set up the runnable that publishes face recognizer state updates to the session.
     */
    public void setupFaceRecognizerState(MultiRecognizer recognizer) {
        _faceRecognizerState = recognizer.getFaceRecognizerState();

        _faceStateUpdatedRunnable = new Runnable() {
            public void run() {
                _recognitionSession.onFaceStateUpdated(_faceRecognizerState);
            }
        };
    }

    public void setupVoiceRecognizerState(MultiRecognizer recognizer) {
        _voiceRecognizerState = recognizer.getVoiceRecognizerState();

        _voiceStatusUpdatedRunnable = new Runnable() {
            public void run() {
                _recognitionSession.onVoiceStateUpdated(_voiceRecognizerState);
            }
        };
    }

    /**
     * If an earlier state asked to exit, the timers are never started and _startedTimeout stays
     * false.
     */
    @Override
    public void entered() {
        // if we exited and aren't allowed to continue, exit now
        if (_lastExitReason != ExitReason.None) {
            exit(_lastExitReason);
        } else {
            _recognitionSession.onRunning();

            _startedTimeout = true;

            _silenceTimeoutProvider = _recognitionSession.getSilenceTimeoutProvider();

            startTimer(_recognitionSession.getTimeoutProvider());
            // May be null; startTimer ignores a null provider.
            startTimer(_silenceTimeoutProvider);
        }

    }

    @Override
    public void exited() {
        if (_startedTimeout) {
            stopTimer(_recognitionSession.getTimeoutProvider());
            // Uses the field, which manageSilenceTimer may already have set to null once voice is
            // done.
            stopTimer(_silenceTimeoutProvider);
        }
    }

    /**
     * Process a single frame, applicable to both authentication & enrollment
     */
    @Override
    public final void onRecognitionData(int type, DataContainer data) {
        _recognitionSession.getRecognizer().processData(type, data);

        // publish the updated recognizer state
        stateUpdated(type);

        // additional handling
        onRecognitionDataReceived(type);
    }

    @Override
    public void abortAuthentication(ExitReason reason) {
        _logger.warn("Aborted {}", reason);
        exit(reason);
    }

    public void startTimer(TimeoutProvider timeoutProvider) {
        if (timeoutProvider == null) {
            return;
        }

        timeoutProvider.addListener(_recognitionSession);
        timeoutProvider.start();
    }

    public void stopTimer(TimeoutProvider timeoutProvider) {
        if (timeoutProvider == null) {
            return;
        }

        timeoutProvider.removeListener(_recognitionSession);
        timeoutProvider.stop();
    }

    public void manageSilenceTimer(long endpoints) {
        // Once voice is done, the silence timer is dropped for good; callers must check for null
        // before calling this method again.
        if (_voiceRecognizerState.isDone()) {
            // stop and remove the timer all together so we don't mess with it anymore
            _silenceTimeoutProvider.stop();
            _silenceTimeoutProvider = null;
        } else if (endpoints != _lastNumEndpoints) {
            _lastNumEndpoints = endpoints;
            _silenceTimeoutProvider.stop();
            _silenceTimeoutProvider.start();
        }
    }


    /**
     * Publish recognizer state updates for the given data type
     */
    public void stateUpdated(int type) {
        // fetch lazily, if not set
        if (_executor == null) {
            // Fetched on first use because the session executor is not looked up in entered.
            _executor = _recognitionSession.getExecutor();
        }

        // type 2: face data
        if (type == 2) {
            if (_faceStateUpdatedRunnable == null) {
                setupFaceRecognizerState(_recognitionSession.getRecognizer());
            }

            TimeoutProvider timeoutProvider = _recognitionSession.getTimeoutProvider();

            // liveness result 0: spoof detected, shorten the remaining time
            if (_faceRecognizerState.getLivenessType() == 1 && _faceRecognizerState.getSessionLivenessResult() == 0) {
                if (timeoutProvider.getRemainingTimeMS() > SPOOF_TIMEOUT_MS) {
                    _logger.info("got liveness spoof");
                    timeoutProvider.start(SPOOF_TIMEOUT_MS);
                }
            }

            // The runnable reads the shared state object, so observers see its contents when the
            // executor runs it, not when it was queued.
            _executor.execute(_faceStateUpdatedRunnable);
        // type 1: voice data
        } else if (type == 1) {
            if (_voiceStatusUpdatedRunnable == null) {
                setupVoiceRecognizerState(_recognitionSession.getRecognizer());
            }

            if (_silenceTimeoutProvider != null) {
                manageSilenceTimer(_voiceRecognizerState.getNumEndpoints());
            }

            _executor.execute(_voiceStatusUpdatedRunnable);
        }
    }
}
