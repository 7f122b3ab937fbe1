/*
 * Holds an owned or borrowed native pointer and answers two queries through smmaJNI: the modes
 * value, and the media bytes for a given int mode. delete() frees the native object at most once
 * when it is owned, then zeroes the pointer.
 */
package com.veldenia.smma;

public class AdaptationData {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public AdaptationData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(AdaptationData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        smmaJNI.delete_AdaptationData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public byte[] getMedia(int mode) {
    return smmaJNI.AdaptationData_getMedia(swigCPtr, this, mode);
  }

  public int getModes() {
    return smmaJNI.AdaptationData_getModes(swigCPtr, this);
  }

}
