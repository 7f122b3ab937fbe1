/*
 * Base Java handle for a native recognizer state. delete, which finalize also runs, frees the
 * native object only when it is owned, then zeroes the pointer so later calls skip it.
 */
package com.veldenia.smma;

public class RecognizerState {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public RecognizerState(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(RecognizerState obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        smmaJNI.delete_RecognizerState(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public int getMaxEnrollments() {
    return smmaJNI.RecognizerState_getMaxEnrollments(swigCPtr, this);
  }

}
