/*
 * An Executor with lifecycle calls; callers pair initialize and shutDown around its use.
 */
package com.veldenia.smma.session.executors;

import java.util.concurrent.Executor;

/**
 * An executor that holds a resource (a thread) between initialize() and shutDown().
 */
public interface ResourceExecutor extends Executor {
  void initialize();

  void shutDown();
}
