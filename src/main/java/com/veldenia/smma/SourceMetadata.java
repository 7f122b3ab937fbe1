/*
 * Java handle for a native source-metadata object. Both public constructors create the native
 * object and own it, so delete, which finalize also runs, frees it once and zeroes the pointer.
 * The pointer constructor lets the caller choose ownership. getTag and toString read from the
 * native object.
 */
package com.veldenia.smma;

/** Base class for generic source metadata. */
public class SourceMetadata {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public SourceMetadata(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SourceMetadata obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        smmaJNI.delete_SourceMetadata(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public String getTag() {
    return smmaJNI.SourceMetadata_getTag(swigCPtr, this);
  }

  public String toString() {
    return smmaJNI.SourceMetadata_toString(swigCPtr, this);
  }

  public SourceMetadata(String tag) {
    this(smmaJNI.new_SourceMetadata__SWIG_0(tag), true);
  }

  public SourceMetadata() {
    this(smmaJNI.new_SourceMetadata__SWIG_1(), true);
  }

}
