/*
 * ResourceExecutor backed by its own HandlerThread. initialize starts the thread and builds a
 * HandlerExecutor on its looper, execute forwards to that executor, and shutDown quits the looper
 * and waits for the thread. _executor is null before initialize and after shutDown, and a thread
 * can be started only once.
 */
package com.veldenia.smma.session.executors;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerThreadResourceExecutor implements ResourceExecutor {

  public HandlerThread _handerThread;
  public HandlerExecutor _executor;


  public HandlerThreadResourceExecutor(String name) {
    _handerThread = new HandlerThread(name);
  }

  public HandlerThreadResourceExecutor(String name, int priority) {
    _handerThread = new HandlerThread(name, priority);
  }

  @Override
  public void execute(Runnable command) {
    _executor.execute(command);
  }

  @Override
  public void initialize() {
    _handerThread.start();
    _executor = new HandlerExecutor(new Handler(_handerThread.getLooper()));
  }

  @Override
  public void shutDown() {
    try {
      _executor = null;
      _handerThread.quit();
      // Joining from the handler thread itself would never return.
      if (_handerThread.getThreadId() != Thread.currentThread().getId()) {
        _handerThread.join();
      }
    } catch (InterruptedException e) {

    }
  }
}
