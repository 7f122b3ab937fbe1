/*
 * Base for the steps of a recognizer session, chained as bolts continuations. Each state's then()
 * receives the previous state's task and turns its outcome into _lastExitReason. It then passes
 * itself to the session's enter, runs entered(), and returns its own pending task, so the chain
 * waits until the state calls exit. Exiting calls the session's exit and exited(), then completes
 * the task with a reason, with a cancellation for Error, or with an exception, and the next
 * state's then() reads that back.
 */
package com.veldenia.smma.session.state;

import bolts.Continuation;
import bolts.Task;

import com.veldenia.smma.DataContainer;
import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognizerSession;
import com.veldenia.smma.session.dataprovider.RecognizerDataProvider;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public abstract class RecognizerSessionState<T extends MultiRecognizer,
                                             P extends SmmaParams<T>,
                                             C extends RecognizerSession<T, P, ?, C>>
    implements RecognizerDataProvider.RecognitionDataListener, Continuation<ExitReason, Task<ExitReason>> {

  public C _recognitionSession;
  public Task<ExitReason>.TaskCompletionSource _taskCompletionSource;
  public Logger _logger;

  /**
   * The previous state's outcome: its result, or Error when it faulted or was cancelled.
   */
  public ExitReason _lastExitReason;
  public Task<ExitReason> _task;
  public Exception _lastError;

  public List<RecognizerDataProvider> _dataProviders;

  public RecognizerSessionState(C recognitionSession) {
    _recognitionSession = recognitionSession;
    _logger = recognitionSession.getLogger();
    _dataProviders = new ArrayList<>();
  }

  public RecognizerSessionState(C recognitionSession, List<RecognizerDataProvider> dataProviders) {
    this(recognitionSession);
    _dataProviders.addAll(dataProviders);
  }

  public boolean isForeground() { return true; }

  public boolean shouldLogExecution() { return true; }

  public void entered() {}

  public void exited() {}

  public final synchronized void exit(ExitReason reason) {
    // Once the task has finished, further exits are ignored. Calls from provider callbacks,
    // background work and user actions therefore complete it at most once.
    if (_task.isCancelled() || _task.isCompleted() || _task.isFaulted()) {
      return;
    }

    _recognitionSession.exit(this);
    exited();

    ExitReason actualReason = _recognitionSession.getSessionResult().getExitReason();
    // None means the caller gives no reason of its own; if the session result already holds one,
    // that reason is carried forward instead.
    if (reason == ExitReason.None && actualReason != ExitReason.None) {
      reason = actualReason;
    }
    _logger.debug("Exit {} ({}) {}", this.getClass().getSimpleName(), Thread.currentThread().getName(), reason);

    if (reason != ExitReason.Error) {
      _taskCompletionSource.setResult(reason);
    } else {
      _taskCompletionSource.setCancelled();
    }
  }

  public final synchronized void exit(final Exception e) {
    if (_task.isCancelled() || _task.isCompleted() || _task.isFaulted()) {
      return;
    }

    // A failure while leaving is only logged, so the original error still completes the task.
    try {
      _recognitionSession.exit(this);
      exited();
    } catch (Exception exceptionDuringTransition) {
      _logger.debug("Additional exception encountered while exiting due to error", exceptionDuringTransition);
    }

    _logger.info("Exit with error " + this.getClass().getSimpleName());
    _taskCompletionSource.setError(e);
  }

  public void unPause() {
    _logger.warn("Unexpected unPause()");
  }

  public void abortAuthentication(ExitReason exitReason) {
    _logger.warn("Unexpected abortAuthentication()");
  }

  @Override
  public void onDataProviderReady(RecognizerDataProvider provider) {
    _logger.debug("Unexpected onDataProviderReady {} ({})", this.getClass().getSimpleName(), Thread.currentThread().getName());
  }

  @Override
  public void onDataProviderReleased(RecognizerDataProvider provider) {
    _logger.debug("Unexpected onDataProviderReleased {} ({})", this.getClass().getSimpleName(), Thread.currentThread().getName());
  }

  @Override
  public void onDataProviderErrored(RecognizerDataProvider provider, final RecognizerDataProvider.DataProviderError errorCode) {
    // Provider errors can arrive on capture or camera threads, so recording the code and exiting
    // are moved onto the session executor.
    _recognitionSession.getExecutor().execute(new Runnable() {
      @Override
      public void run() {
        _recognitionSession.setErrorCode(errorCode);
        RecognizerSessionState.this.exit(ExitReason.Error);
      }
    });
  }

  @Override
  public void onRecognitionData(int recognitionMode, DataContainer data) {
    _logger.debug("Unexpected onRecognitionData {} ({}) {}",
        this.getClass().getSimpleName(),
        Thread.currentThread().getName(),
        recognitionMode == 1 ? "VOICE" : "FACE");
  }

  @Override
  public Task<ExitReason> then(Task<ExitReason> task) throws Exception {
    // A fresh completion source is created for each entry, before entered(), so exit calls made
    // inside entered() have a task to complete.
    _taskCompletionSource = Task.create();
    _task = _taskCompletionSource.getTask();

    // When the previous task faulted, its exception is kept and also handed to the session.
    if (task.isFaulted()) {
      _lastExitReason = ExitReason.Error;
      _lastError = task.getError();
      if (_lastError != null) {
        _recognitionSession.setLastException(_lastError);
      }
    } else if (task.isCancelled()) {
      _lastExitReason = ExitReason.Error;
    } else {
      _lastExitReason = task.getResult();
    }

    if (_lastExitReason == ExitReason.Error && _lastError != null) {
      _logger.debug("Error", _lastError);
    }

    if (shouldLogExecution()) {
      _logger.debug("Entered {} ({})", this.getClass().getSimpleName(), Thread.currentThread().getName());
    }

    // enter runs before entered(), so the session has been given this state before its entry logic
    // runs or exits.
    _recognitionSession.enter(this);
    entered();

    return _task;
  }
}
