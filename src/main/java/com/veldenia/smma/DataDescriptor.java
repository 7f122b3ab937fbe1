/*
 * Base wrapper for native format descriptions, holding a pointer and an ownership flag. delete()
 * frees the object at most once, and its constructors create a new default descriptor or a copy of
 * another one, owning the result.
 */
package com.veldenia.smma;

public class DataDescriptor {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public DataDescriptor(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(DataDescriptor obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        smmaJNI.delete_DataDescriptor(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DataDescriptor() {
    this(smmaJNI.new_DataDescriptor__SWIG_0(), true);
  }

  public DataDescriptor(DataDescriptor other) {
    // A null other becomes pointer 0 through getCPtr before the native copy is made.
    this(smmaJNI.new_DataDescriptor__SWIG_1(DataDescriptor.getCPtr(other), other), true);
  }

}
