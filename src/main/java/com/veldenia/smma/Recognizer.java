/*
 * Base Java handle for a native recognizer. It holds a pointer and an ownership flag, and frees
 * the native object at most once through delete or finalize. It forwards start, stop and isStarted
 * to native calls.
 */
package com.veldenia.smma;

/** Base class for Recognizers. */
public class Recognizer {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public Recognizer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Recognizer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        smmaJNI.delete_Recognizer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public boolean isStarted() {
    return smmaJNI.Recognizer_isStarted(swigCPtr, this);
  }

  public void start() {
    smmaJNI.Recognizer_start(swigCPtr, this);
  }

  public void stop() {
    smmaJNI.Recognizer_stop(swigCPtr, this);
  }
}
