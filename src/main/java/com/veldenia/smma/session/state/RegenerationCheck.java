/*
 * Checks on a background thread whether a fresh recognizer can load the stored enrollment bytes
 * against the configured model assets, and regenerates those bytes when it reports that it can.
 * Regenerated bytes are written back to the enrollment store before the state exits with the
 * reason it was entered with. The work runs only when no exit reason is pending on entry. An abort
 * sets a shared flag and exits at once, so the background task must not exit a second time, and
 * any failure exits with the exception.
 */
package com.veldenia.smma.session.state;

import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognizerSession;

import java.util.concurrent.atomic.AtomicBoolean;

public class RegenerationCheck<T extends MultiRecognizer, P extends SmmaParams<T>,  C extends RecognizerSession<T, P, ?, C>>
        extends RecognizerSessionState<T, P, C> {
    /**
     * Written by abortModelCompatibility and read by the background task on another thread; once
     * set, the task skips its own exit because the abort has already exited.
     */
    public AtomicBoolean _aborted = new AtomicBoolean(false);

    public RegenerationCheck(C recognitionSession) {
        super(recognitionSession);
    }

    public void abortModelCompatibility() {
        _logger.warn("Aborted");
        _aborted.set(true);
        exit(ExitReason.Aborted);
    }

    @Override
    public boolean isForeground() {
        return false;
    }

    @Override
    public void entered() {
        if (_lastExitReason == ExitReason.None) {
            _recognitionSession.getBackgroundExecutor().execute(new Runnable() {
                public void run() {

                    try {
                        P params = _recognitionSession.getParams();
                        final T recognizer = params.newRecognizer();

                        /* check model compatibility */
                        _recognitionSession.setRecognizer(recognizer);
                        // The code picks the path: 0 keeps the bytes, 1 regenerates them, 2 fails;
                        // any other value matches no case and continues like 0.
                        final int canLoad = recognizer.canLoad(params.getModelAssets(), params.getEnrollmentStore().getBytes());
                        switch (canLoad) {
                            /* can load */
                            case 0:
                                break;
                            /* cannot load, can regenerate */
                            case 1:
                                /* regenerate */
                                _recognitionSession.onRegeneration();
                                // The regenerated bytes replace the stored enrollment, so a later
                                // load uses the regenerated data.
                                params.getEnrollmentStore().setBytes(_recognitionSession.regenerate());
                                break;
                            /* cannot load, cannot regenerate; fail */
                            case 2:
                                throw new RuntimeException("Cannot regenerate due to model/software mismatch");
                        }
                        /* see if we've been aborted */
                        if (!_aborted.get()) {
                            exit(_lastExitReason);
                        }
                    } catch (Exception e) {
                        _logger.debug("{}", e);
                        // Catches the mismatch thrown for code 2 as well as failures from creating
                        // the recognizer or regenerating, and exits with that exception.
                        exit(e);
                    }

                }
            });
        }
    }
}
