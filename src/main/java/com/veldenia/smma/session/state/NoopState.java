/*
 * Pass-through state that exits with the reason it received as soon as it is entered, without
 * logging its entry.
 */
package com.veldenia.smma.session.state;

import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.session.RecognizerSession;

public class NoopState<T extends MultiRecognizer,
                       P extends SmmaParams<T>,
                       C extends RecognizerSession<T, P, ?, C>>
    extends RecognizerSessionState<T, P, C> {
  public NoopState(C session) {
    super(session);
  }

  @Override
  public boolean shouldLogExecution() {
    return  false;
  }

  @Override
  public void entered() {
    exit(_lastExitReason);
  }
}
