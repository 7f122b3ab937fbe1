/*
 * start links the states into one task chain on _executor, and each state receives the ExitReason
 * of the one before. RegenerationCheck and LoadRecognizer only run while that reason is None, and
 * StartDataProviders and the running state only run after success. StopDataProviders and Stopped
 * always run, so a failure still reaches the stop states and the listeners. Each state calls enter
 * to become _currentState; abort, unPause, timeouts and every data callback act through that
 * field, which is the state shared across threads. Subclasses supply the running state and must
 * declare S as their own type.
 */
package com.veldenia.smma.session;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import bolts.Continuation;
import bolts.Task;

import com.veldenia.smma.DataContainer;
import com.veldenia.smma.FaceRecognizerState;
import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.VoiceRecognizerState;
import com.veldenia.smma.param.EnrollParams;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.result.RecognizerSessionResult;
import com.veldenia.smma.session.dataprovider.RecognizerDataProvider;
import com.veldenia.smma.session.executors.HandlerExecutor;
import com.veldenia.smma.session.state.GetPermissions;
import com.veldenia.smma.session.state.LoadRecognizer;
import com.veldenia.smma.session.state.NoopState;
import com.veldenia.smma.session.state.RecognizerSessionState;
import com.veldenia.smma.session.state.RegenerationCheck;
import com.veldenia.smma.session.state.StartDataProviders;
import com.veldenia.smma.session.state.StopDataProviders;
import com.veldenia.smma.session.state.Stopped;
import com.veldenia.smma.session.time.TimeoutListener;
import com.veldenia.smma.session.time.TimeoutProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One recognition session: a chain of states (permissions, regeneration check, load, start the
 * data providers, run, stop the data providers, stopped) driven on the session executor. Data
 * and timeouts go to the current state; listeners hear of each step and of the result.
 */
public abstract class RecognizerSession<T extends MultiRecognizer,
                                        P extends SmmaParams<T>,
                                        L extends RecognizerSession.RecognitionSessionListener<T, P>,
                                        S extends RecognizerSession<T, P, L, S>>
        implements RecognizerDataProvider.RecognitionDataListener, TimeoutListener {

    /**
     * Callbacks about the steps of a session.
     */
    public interface RecognitionSessionListener<T extends MultiRecognizer, P extends SmmaParams<T>> {
        void onRecognitionSessionInit(P params);

        void onRecognitionSessionLoaded(P params, T recognizer);

        void onRegeneration();

        void onRecognitionSessionStarted(P params, T recognizer);

        void onRecognitionSessionPaused();

        void onRecognitionSessionFinished(ExitReason exitReason, T recognizer);
    }

    /**
     * Callbacks about the recognizer state and the media while a session runs.
     */
    public interface RecognitionStateListener {
        void onFaceStateUpdated(FaceRecognizerState faceState);

        void onVoiceStateUpdated(VoiceRecognizerState voiceState);

        void onFaceUnavailable();

        void onVoiceUnavailable();
    }

    public Activity _context;
    public P _params;
    /**
     * Never null after the constructor; a null argument becomes an empty list.
     */
    public List<RecognizerDataProvider> _dataProviders;
    public TimeoutProvider _timeoutProvider;
    public TimeoutProvider _silenceTimeoutProvider;
    /**
     * Runs every state of the chain and the posted work of abort, unPause, onLoaded and
     * onRegeneration; it defaults to the main looper.
     */
    public Executor _executor;
    /**
     * States reach it through getBackgroundExecutor; it defaults to the task library's background
     * pool.
     */
    public Executor _backgroundExecutor;
    /**
     * recognitionFinished writes into it without a null check, so it has to be set before the
     * session finishes.
     */
    public RecognizerSessionResult<T, P> _sessionResult;
    /**
     * Copy-on-write, so listeners may be added from any thread while another thread loops over
     * them; each loop sees a snapshot.
     */
    public final List<L> _listeners = new CopyOnWriteArrayList<>();
    public final List<RecognitionStateListener> _stateListeners = new CopyOnWriteArrayList<>();
    public T _recognizer;
    /**
     * Written by enter on the executor and read without locks by abort, unPause and the data
     * callbacks; volatile makes a newly entered state visible to them.
     */
    public volatile RecognizerSessionState<T, P, S> _currentState;
    public RecognizerDataProvider.DataProviderError _errorCode;
    public Exception _lastException;
    /**
     * Named after the runtime subclass, since getClass() is used.
     */
    public Logger _logger = LoggerFactory.getLogger(getClass());

    public RecognizerSession(Activity context,
                             P params,
                             List<RecognizerDataProvider> dataProviders,
                             TimeoutProvider timeoutProvider,
                             TimeoutProvider silenceTimeoutProvider,
                             Executor mainExecutor,
                             Executor backgroundExecutor) {
        _context = context;
        _params = params;
        _dataProviders = dataProviders != null ? dataProviders : new ArrayList<RecognizerDataProvider>();
        _timeoutProvider = timeoutProvider;
        _silenceTimeoutProvider = silenceTimeoutProvider;
        // Without an executor, states run on the main thread through a Handler on the main looper.
        _executor = mainExecutor != null ? mainExecutor : new HandlerExecutor(new Handler(Looper.getMainLooper()));
        _backgroundExecutor = backgroundExecutor != null ? backgroundExecutor : Task.BACKGROUND_EXECUTOR;
    }

    /**
     * The unchecked cast holds only because subclasses declare S as themselves; states receive
     * this typed reference.
     */
    @SuppressWarnings("unchecked")
    public S getRecognitionSession() {
        return (S) this;
    }

    public Executor getExecutor() {
        return _executor;
    }

    public Executor getBackgroundExecutor() {
        return _backgroundExecutor;
    }

    public Activity getContext() {
        return _context;
    }

    public P getParams() {
        return _params;
    }

    public T getRecognizer() {
        return _recognizer;
    }

    public void setRecognizer(T recognizer) {
        _recognizer = recognizer;
    }

    public RecognizerSessionResult<T, P> getSessionResult() {
        return _sessionResult;
    }

    public TimeoutProvider getTimeoutProvider() {
        return _timeoutProvider;
    }

    public TimeoutProvider getSilenceTimeoutProvider() {
        return _silenceTimeoutProvider;
    }

    public Logger getLogger() {
        return _logger;
    }

    public RecognizerDataProvider.DataProviderError getErrorCode() {
        return _errorCode;
    }

    public void setErrorCode(RecognizerDataProvider.DataProviderError errorCode) {
        _errorCode = errorCode;
    }

    public void setLastException(Exception e) {
        _lastException = e;
    }

    public RecognizerSessionState<T, P, S> getCurrentState() {
        return _currentState;
    }

    public void addListener(L listener) {
        _listeners.add(listener);
    }

    public void addStateListener(RecognitionStateListener listener) {
        _stateListeners.add(listener);
    }

    /* ---- states ---- */

    public void enter(RecognizerSessionState<T, P, S> state) {
        // Only replaces the current state; nothing is called on the old one.
        _currentState = state;
    }

    /**
     * The state stays current after it exits, until the next one is entered; so a finished
     * session is still seen in its Stopped state.
     */
    public void exit(RecognizerSessionState<T, P, S> state) {
    }

    /**
     * Builds the chain of states and starts it on the session executor.
     */
    public void start() {
        // Listeners hear of init at once on the calling thread, before any state has run.
        for (L listener : _listeners) {
            listener.onRecognitionSessionInit(_params);
        }
        final S session = getRecognitionSession();
        // The chain starts with None, meaning no state has asked to leave yet.
        Task<ExitReason> t = Task.forResult(ExitReason.None);
        t = t.continueWithTask(new GetPermissions<T, P, S>(session, _dataProviders), getExecutor());
        t = createStartRecognizerState(t, session);
        // onSuccessTask skips these steps when an earlier one failed or was cancelled, and passes
        // the failure on to StopDataProviders.
        t = t.onSuccessTask(createStartDataProvidersState(), getExecutor());
        t = createRunningState(t, session);
        // Stopping always runs, after an error or a cancellation too, so the session reports.
        t = t.continueWithTask(new StopDataProviders<T, P, S>(session, _dataProviders), getExecutor());
        // start returns nothing; the end of the chain is seen only through the Stopped state and
        // the listeners.
        createStoppedState(t, session);
    }

    /**
     * The states that get the recognizer ready. They work in the background and only when no
     * earlier state asked to exit; otherwise the exit reason is passed on.
     */
    public Task<ExitReason> createStartRecognizerState(Task<ExitReason> t, S session) {
        // onSuccessTask skips these states on failure, and unlessExiting also skips them when an
        // earlier state returned a reason other than None.
        t = t.onSuccessTask(unlessExiting(new RegenerationCheck<T, P, S>(session)), getExecutor());
        return t.onSuccessTask(unlessExiting(new LoadRecognizer<T, P, S>(session)), getExecutor());
    }

    public Continuation<ExitReason, Task<ExitReason>> unlessExiting(final RecognizerSessionState<T, P, S> state) {
        return new Continuation<ExitReason, Task<ExitReason>>() {
            @Override
            public Task<ExitReason> then(Task<ExitReason> task) throws Exception {
                // onSuccessTask only calls this after success, so getResult() is safe. For
                // example, a result of Aborted sends the task to a fresh NoopState instead of
                // state.
                if (task.getResult() == ExitReason.None) {
                    return state.then(task);
                }
                return new NoopState<T, P, S>(getRecognitionSession()).then(task);
            }
        };
    }

    public RecognizerSessionState<T, P, S> createStartDataProvidersState() {
        // A new StartDataProviders on every call, over the same provider list.
        return new StartDataProviders<T, P, S>(getRecognitionSession(), _dataProviders);
    }

    /**
     * Must chain the running state onto t and return the resulting task; StopDataProviders is
     * chained onto whatever comes back.
     */
    public abstract Task<ExitReason> createRunningState(Task<ExitReason> t, S session);

    public Task<ExitReason> createStoppedState(Task<ExitReason> t, S session) {
        // continueWithTask makes Stopped run after StopDataProviders even if that step failed or
        // was cancelled.
        return t.continueWithTask(new Stopped<T, P, S>(session), getExecutor());
    }

    public void abort() {
        abort(ExitReason.Aborted);
    }

    /**
     * Asks the current state to leave with <code>reason</code>; the loading states leave as
     * aborted.
     */
    public void abort(final ExitReason reason) {
        // Posted to the executor, so the state is read and told to abort on the thread that runs
        // the states.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A local copy, so the type checks and the call all use the same state; with no
                // state entered yet, the abort does nothing and is not kept for later.
                RecognizerSessionState<T, P, S> state = _currentState;
                // The two loading states take no reason, so for them reason is dropped;
                // LoadRecognizer is checked first.
                if (state instanceof LoadRecognizer) {
                    ((LoadRecognizer<T, P, S>) state).abortAuthentication();
                } else if (state instanceof RegenerationCheck) {
                    ((RegenerationCheck<T, P, S>) state).abortModelCompatibility();
                } else if (state != null) {
                    state.abortAuthentication(reason);
                }
            }
        });
    }

    public void unPause() {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Also posted to the executor; does nothing while no state is current.
                if (_currentState != null) {
                    _currentState.unPause();
                }
            }
        });
    }

    /**
     * The no-argument form always reports TimedOut, whichever timer ran out.
     */
    public void onTimeout() {
        abort(ExitReason.TimedOut);
    }

    @Override
    public void onTimeout(TimeoutProvider timeoutProvider) {
        // Providers are compared by identity: the silence provider gives SilenceTimedOut and any
        // other gives TimedOut; if both fields hold the same provider, SilenceTimedOut wins.
        abort(timeoutProvider == _silenceTimeoutProvider ? ExitReason.SilenceTimedOut : ExitReason.TimedOut);
    }

    /**
     * Makes a new enrollment from the stored media, for a recognizer that can't load the old one.
     */
    public byte[] regenerate() {
        // Only enrollment params can regenerate; with any other params this throws
        // IllegalStateException.
        if (_params instanceof EnrollParams) {
            return ((EnrollParams) _params).regenerate();
        }
        throw new IllegalStateException("No enrollment media to regenerate from");
    }

    /* ---- events ---- */

    public void onLoaded() {
        // Posted to the executor, so listeners hear it on that thread and see _recognizer as it is
        // when the runnable runs, not when this was called.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (L listener : _listeners) {
                    listener.onRecognitionSessionLoaded(_params, _recognizer);
                }
            }
        });
    }

    public void onRegeneration() {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (L listener : _listeners) {
                    listener.onRegeneration();
                }
            }
        });
    }

    public void onRunning() {
        // Runs on the caller's thread; _recognizer must be set, and a recognizer that is already
        // started is not started again.
        if (!_recognizer.isStarted()) {
            _recognizer.start();
        }
        for (L listener : _listeners) {
            listener.onRecognitionSessionStarted(_params, _recognizer);
        }
    }

    public void onPaused() {
        // Unlike onLoaded, this calls listeners directly on the caller's thread.
        for (L listener : _listeners) {
            listener.onRecognitionSessionPaused();
        }
    }

    public void onFaceStateUpdated(FaceRecognizerState state) {
        // The four state-listener events are passed on directly on the calling thread, in the
        // order the listeners were added.
        for (RecognitionStateListener listener : _stateListeners) {
            listener.onFaceStateUpdated(state);
        }
    }

    public void onVoiceStateUpdated(VoiceRecognizerState state) {
        for (RecognitionStateListener listener : _stateListeners) {
            listener.onVoiceStateUpdated(state);
        }
    }

    public void onFaceUnavailable() {
        for (RecognitionStateListener listener : _stateListeners) {
            listener.onFaceUnavailable();
        }
    }

    public void onVoiceUnavailable() {
        for (RecognitionStateListener listener : _stateListeners) {
            listener.onVoiceUnavailable();
        }
    }

    /**
     * Records the result and tells the listeners.
     */
    public void recognitionFinished(ExitReason exitReason) {
        // The result is filled in before any listener is called, so a listener can read
        // getSessionResult.
        _sessionResult.setExitReason(exitReason);
        _sessionResult.setRecognizer(_recognizer);
        // A null recognizer is allowed here, unlike in onRunning.
        String logPath = _recognizer != null ? _recognizer.getSessionLogPath() : null;
        // A null or empty log path leaves the result with no file.
        _sessionResult.setSessionLogPath(logPath != null && !logPath.isEmpty() ? new File(logPath) : null);
        for (L listener : _listeners) {
            listener.onRecognitionSessionFinished(exitReason, _recognizer);
        }
    }

    /**
     * Stops the timers and the recognizer. The recognizer stays in the result.
     */
    public void teardown() {
        if (_timeoutProvider != null) {
            // The listener is removed before stop, so this session is no longer told of that
            // timer's timeout.
            _timeoutProvider.removeListener(this);
            _timeoutProvider.stop();
        }
        if (_silenceTimeoutProvider != null) {
            _silenceTimeoutProvider.removeListener(this);
            _silenceTimeoutProvider.stop();
        }
        // _recognizer is left set, so getRecognizer still returns it after teardown.
        if (_recognizer != null && _recognizer.isStarted()) {
            _recognizer.stop();
        }
    }

    /* ---- data, passed to the current state ---- */

    @Override
    public void onDataProviderReady(RecognizerDataProvider provider) {
        // Each data callback copies _currentState once, so the null check and the call use the
        // same state; data that arrives before any state is entered is dropped.
        RecognizerSessionState<T, P, S> state = _currentState;
        if (state != null) state.onDataProviderReady(provider);
    }

    @Override
    public void onDataProviderReleased(RecognizerDataProvider provider) {
        RecognizerSessionState<T, P, S> state = _currentState;
        if (state != null) state.onDataProviderReleased(provider);
    }

    @Override
    public void onDataProviderErrored(RecognizerDataProvider provider, RecognizerDataProvider.DataProviderError errorCode) {
        RecognizerSessionState<T, P, S> state = _currentState;
        if (state != null) state.onDataProviderErrored(provider, errorCode);
    }

    @Override
    public void onRecognitionData(int recognitionMode, DataContainer data) {
        RecognizerSessionState<T, P, S> state = _currentState;
        if (state != null) state.onRecognitionData(recognitionMode, data);
    }
}
