/*
 * Base for the data sources a recognizer session listens to. Subclasses implement start, stop and
 * getMode, and report lifecycle events and data through the notify methods, which fan out to every
 * registered listener. The listener set is guarded by its own monitor.
 */
package com.veldenia.smma.session.dataprovider;

import com.veldenia.smma.DataContainer;

import java.util.HashSet;

public abstract class RecognizerDataProvider {
  /**
   * Because this is a HashSet, adding the same listener twice registers it once, and the dispatch
   * order is unspecified.
   */
  public final HashSet<RecognitionDataListener> _listeners = new HashSet<>();

  public boolean _available = true;

  /**
   * In the shown providers and in the permission mapping, mode 1 is audio and mode 2 is camera.
   */
  public abstract int getMode();

  public abstract void start();
  public abstract void stop();

  public void addDataListener(RecognitionDataListener dataListener) {
    synchronized (_listeners) {
      _listeners.add(dataListener);
    }
  }

  public boolean isAvailable() {
    return _available;
  }

  public void notifyErrored(DataProviderError errorCode) {
    synchronized (_listeners) {
      // Each notify method iterates over a copy while holding the lock. A listener may therefore
      // add or remove listeners from inside its callback on the same thread, while other threads
      // calling add or remove wait until dispatch ends.
      final HashSet<RecognitionDataListener> copy = new HashSet<>(_listeners);
      for (RecognitionDataListener listener : copy) {
        listener.onDataProviderErrored(this, errorCode);
      }
    }
  }

  public void notifyListeners(int mode, DataContainer dataContainer) {
    synchronized (_listeners) {
      final HashSet<RecognitionDataListener> copy = new HashSet<>(_listeners);
      for (RecognitionDataListener listener : copy) {
        listener.onRecognitionData(mode, dataContainer);
      }
    }
  }

  public void notifyReady() {
    synchronized (_listeners) {
      final HashSet<RecognitionDataListener> copy = new HashSet<>(_listeners);
      for (RecognitionDataListener listener : copy) {
        listener.onDataProviderReady(this);
      }
    }
  }

  public void notifyReleased() {
    synchronized (_listeners) {
      final HashSet<RecognitionDataListener> copy = new HashSet<>(_listeners);
      for (RecognitionDataListener listener : copy) {
        listener.onDataProviderReleased(this);
      }
    }
  }

  public void removeDataListener(RecognitionDataListener dataListener) {
    synchronized (_listeners) {
      _listeners.remove(dataListener);
    }
  }

  public enum DataProviderError {
    FAILED, UNAVAILABLE, OTHER
  }

  public interface RecognitionDataListener {
    void onDataProviderReady(RecognizerDataProvider provider);
    void onDataProviderReleased(RecognizerDataProvider provider);
    void onDataProviderErrored(RecognizerDataProvider provider, DataProviderError errorCode);

    void onRecognitionData(int recognitionMode, DataContainer data);
  }
}
