/*
 * State that holds the session until unPause() or an abort. Aborted and Perms pass straight
 * through. Otherwise it pauses through the session when auto-advance is off or the previous state
 * timed out, and passes through when auto-advance is on. Recognition data is ignored while in this
 * state.
 */
package com.veldenia.smma.session.state;

import com.veldenia.smma.DataContainer;
import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognizerSession;

public class Paused<T extends MultiRecognizer,
                    P extends SmmaParams<T>,
                    C extends RecognizerSession<T, P, ?, C>>
    extends RecognizerSessionState<T, P, C> {
  public boolean _autoAdvance;

  public Paused(C session, boolean autoAdvance) {
    super(session);
    _autoAdvance = autoAdvance;
  }

  @Override
  public void onRecognitionData(int recognitionMode, DataContainer data) {
    /* noop */
  }

  @Override
  public void abortAuthentication(ExitReason exitReason) {
    _logger.warn("Aborted {}", exitReason);
    exit(exitReason);
  }

  @Override
  public void entered() {
    if (_lastExitReason == ExitReason.Aborted || _lastExitReason == ExitReason.Perms) {
      exit(_lastExitReason);
    } else {
      // For example, autoAdvance true with TimedOut still pauses, while autoAdvance true with None
      // exits at once.
      if (!_autoAdvance || _lastExitReason == ExitReason.TimedOut) {
        _recognitionSession.onPaused();
      } else {
        exit(_lastExitReason);
      }
    }
  }

  @Override
  public void unPause() {
    exit(_lastExitReason);
  }
}
