/*
 * Stops each data provider and waits for every one to report that it was released, removing the
 * session as its data listener, before exiting with the pending reason. The stop pass is skipped
 * when the pending reason is Perms or there are no providers. A provider that throws while
 * stopping makes the state exit with that exception.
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

public class StopDataProviders<T extends MultiRecognizer, P extends SmmaParams<T>, C extends RecognizerSession<T, P, ?, C>> extends RecognizerSessionState<T, P, C> {
    public Set<RecognizerDataProvider> releasedDataProviders = new HashSet<>();

    public StopDataProviders(C session, List<RecognizerDataProvider> dataProviders) {
        super(session, dataProviders);
    }

    @Override
    public void entered() {
        /* if we lacked permissions, don't do the rest */
        if (_lastExitReason == ExitReason.Perms || _dataProviders.size() == 0) {
            exit(_lastExitReason);
        }
        /* release capture */
        else {
            Exception stopException = null;
            // Every provider gets a stop call even if an earlier one threw; only the last
            // exception is kept and used for the exit.
            for (RecognizerDataProvider dataProvider : _dataProviders) {
                try {
                    _logger.info("Stopping " + dataProvider.getClass().getSimpleName());
                    dataProvider.stop();
                } catch (Exception e) {
                    stopException = e;
                    _logger.debug("{}", e);
                }
            }

            if (stopException != null) {
                exit(stopException);
            }
        }
    }

    @Override
    public void onDataProviderReleased(RecognizerDataProvider dataProvider) {
        releasedDataProviders.add(dataProvider);
        dataProvider.removeDataListener(_recognitionSession);

        // Counting distinct providers in a set means a repeated release notice cannot trigger the
        // exit early.
        if (releasedDataProviders.size() == _dataProviders.size()) {
            exit(_lastExitReason);
        }
    }
}
