/*
 * Queues a task on the session executor that reports the exit reason as finished and then tears
 * the session down. It then exits right away with the same reason, without waiting for that task
 * to run.
 */
package com.veldenia.smma.session.state;

import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.session.RecognizerSession;

public class Stopped<T extends MultiRecognizer, P extends SmmaParams<T>, C extends RecognizerSession<T, P, ?, C>> extends RecognizerSessionState<T, P, C> {
    public Stopped(C session) {
        super(session);
    }

    @Override
    public void entered() {
        /* queue finished callback */
        _recognitionSession.getExecutor().execute(new Runnable() {
            public void run() {
                _recognitionSession.recognitionFinished(_lastExitReason);
                _recognitionSession.teardown();
            }
        });
        exit(_lastExitReason);
    }
}
