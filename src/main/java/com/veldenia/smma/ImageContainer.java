/*
 * Wraps image data held outside the JVM as a DataContainer. It adds copying and access to the
 * image's descriptor, and it tracks ownership of this level apart from the parent's.
 */
package com.veldenia.smma;

public class ImageContainer extends DataContainer {
  public transient long swigCPtr;
  public transient boolean swigCMemOwnDerived;

  public ImageContainer(long cPtr, boolean cMemoryOwn) {
    // The parent always receives ownership true for the upcast handle. swigCMemOwnDerived alone
    // decides whether delete frees this level.
    super(smmaJNI.ImageContainer_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ImageContainer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        smmaJNI.delete_ImageContainer(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public ImageContainer copy(long allocator) {
    long cPtr = smmaJNI.ImageContainer_copy__SWIG_0(swigCPtr, this, allocator);
    // A zero handle from smmaJNI becomes null. Otherwise the caller owns the new copy and should
    // delete it.
    return (cPtr == 0) ? null : new ImageContainer(cPtr, true);
  }

  public ImageDescriptor getImageDescriptor() {
    long cPtr = smmaJNI.ImageContainer_getImageDescriptor(swigCPtr, this);
    // The descriptor wrapper is marked owned, so deleting it frees what smmaJNI returned.
    return (cPtr == 0) ? null : new ImageDescriptor(cPtr, true);
  }

  public ImageContainer copy() {
    long cPtr = smmaJNI.ImageContainer_copy__SWIG_1(swigCPtr, this);
    return (cPtr == 0) ? null : new ImageContainer(cPtr, true);
  }

}
