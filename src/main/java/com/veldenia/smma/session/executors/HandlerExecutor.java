/*
 * Runs a command at once when already on the handler's looper thread, and otherwise posts it to
 * that handler's queue.
 */
package com.veldenia.smma.session.executors;

import android.os.Handler;

import java.util.concurrent.Executor;

public class HandlerExecutor implements Executor {

  public Handler _handler;

  public HandlerExecutor(Handler handler) {
    _handler = handler;
  }

  @Override
  public void execute(Runnable command) {
    if (_handler.getLooper().getThread().getId() != Thread.currentThread().getId()) {
      _handler.post(command);
    } else {
      command.run();
    }
  }
}
