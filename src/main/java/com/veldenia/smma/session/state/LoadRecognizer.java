/*
 * Background state that builds the recognizer from the session params on the session's background
 * executor and stores it on the session. A successful build exits with the incoming reason unless
 * the state was aborted first. A thrown exception exits with that error.
 */
package com.veldenia.smma.session.state;

import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognizerSession;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoadRecognizer<T extends MultiRecognizer,
                            P extends SmmaParams<T>,
                            C extends RecognizerSession<T, P, ?, C>>
    extends RecognizerSessionState<T, P, C> {
  public AtomicBoolean _aborted = new AtomicBoolean(false);

  public LoadRecognizer(C session) {
    super(session);
  }

  @Override
  public boolean isForeground() {
    return false;
  }

  @Override
  public void entered() {
    // For any incoming reason other than None no load is scheduled, and the state ends only
    // through a later exit call.
    if (_lastExitReason == ExitReason.None) {
      _recognitionSession.getBackgroundExecutor().execute(new Runnable() {
        @Override
        public void run() {
          try {
            final T recognizer = _recognitionSession.getParams().makeRecognizer();
            _recognitionSession.setRecognizer(recognizer);

            // After an abort the state has already exited, so the exit here is skipped; onLoaded
            // is still called in either case.
            if (!_aborted.get()) {
              exit(_lastExitReason);
            }

            _recognitionSession.onLoaded();
          } catch (Exception e) {
            _logger.debug("{}", e);
            exit(e);
          }
        }
      });
    }
  }

  public void abortAuthentication() {
    _logger.warn("Aborted");
    // The flag is set before exit, so a worker that finishes later skips its own exit call.
    _aborted.set(true);
    exit(ExitReason.Aborted);
  }
}
