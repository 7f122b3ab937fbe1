/*
 * Starts each of the state's data providers with the session as their data listener, then waits
 * for every provider to report ready before exiting with the pending reason. An unavailable
 * provider tells the session that face or voice is missing. It then either fails the state with
 * MediaUnavailable or counts as ready, depending on the constructor flag, which defaults to
 * failing. Other provider errors are passed to the superclass.
 */
package com.veldenia.smma.session.state;

import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognizerSession;
import com.veldenia.smma.session.dataprovider.RecognizerDataProvider;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StartDataProviders<T extends MultiRecognizer, P extends SmmaParams<T>, C extends RecognizerSession<T, P, ?, C>> extends RecognizerSessionState<T, P, C> {
    public boolean _errorOnDataProviderUnavailable;
    /**
     * A set, so a provider that reports ready twice is counted once; it is cleared on each entry
     * so readiness from an earlier run does not carry over.
     */
    public Set<RecognizerDataProvider> readyDataProviders = new HashSet<>();

    public StartDataProviders(C session, List<RecognizerDataProvider> dataProviders) {
        this(session, dataProviders, true);
    }

    public StartDataProviders(C session, List<RecognizerDataProvider> dataProviders, boolean errorOnDataProviderUnavailable) {
        super(session, dataProviders);
        _errorOnDataProviderUnavailable = errorOnDataProviderUnavailable;
    }

    @Override
    public void entered() {

        readyDataProviders.clear();

        /* if we're marked for exit abort */
        if (_lastExitReason != ExitReason.None || _dataProviders.size() == 0) {
            // With no providers nothing would ever report ready, so the state exits immediately
            // instead of waiting forever.
            exit(_lastExitReason);
        }
        /* start capture */
        else {
            for (RecognizerDataProvider dataProvider : _dataProviders) {
                dataProvider.addDataListener(_recognitionSession);
                dataProvider.start();
            }
        }
    }

    @Override
    public void onDataProviderReady(RecognizerDataProvider dataProvider) {
        readyDataProviders.add(dataProvider);

        // Only counts are compared: with two providers, the exit fires when the second distinct
        // one reports ready.
        if (readyDataProviders.size() == _dataProviders.size()) {
            exit(_lastExitReason);
        }
    }

    @Override
    public void onDataProviderErrored(RecognizerDataProvider dataProvider, RecognizerDataProvider.DataProviderError errorCode) {
        if (errorCode == RecognizerDataProvider.DataProviderError.UNAVAILABLE) {
            // mode 2: face, mode 1: voice
            if (dataProvider.getMode() == 2) {
                _recognitionSession.onFaceUnavailable();
            } else if (dataProvider.getMode() == 1) {
                _recognitionSession.onVoiceUnavailable();
            }

            if (_errorOnDataProviderUnavailable) {
                // The session's error code is set to FAILED rather than UNAVAILABLE.
                _recognitionSession.setErrorCode(RecognizerDataProvider.DataProviderError.FAILED);
                _logger.debug("{} exiting", _recognitionSession.getErrorCode());
                exit(ExitReason.MediaUnavailable);
            } else {
                /* silently mark as ready since we allow this error */
                onDataProviderReady(dataProvider);
            }
        } else {
            super.onDataProviderErrored(dataProvider, errorCode);
        }
    }
}
