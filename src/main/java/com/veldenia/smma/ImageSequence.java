/*
 * Gives iterator-style access to a run of images held outside the JVM. hasNext checks whether more
 * remain, next takes the following image, and peek looks at it. It has no superclass, so delete
 * frees only this object.
 */
package com.veldenia.smma;

public class ImageSequence {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public ImageSequence(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ImageSequence obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        smmaJNI.delete_ImageSequence(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean hasNext() {
    return smmaJNI.ImageSequence_hasNext(swigCPtr, this);
  }

  public ImageContainer next() {
    long cPtr = smmaJNI.ImageSequence_next(swigCPtr, this);
    // Returns null when smmaJNI gives a zero handle. Each non-null result is an owned wrapper the
    // caller should delete.
    return (cPtr == 0) ? null : new ImageContainer(cPtr, true);
  }

  public ImageContainer peek() {
    long cPtr = smmaJNI.ImageSequence_peek(swigCPtr, this);
    // Like next, the result is an owned wrapper or null. Whether peek advances is decided inside
    // smmaJNI.
    return (cPtr == 0) ? null : new ImageContainer(cPtr, true);
  }

}
