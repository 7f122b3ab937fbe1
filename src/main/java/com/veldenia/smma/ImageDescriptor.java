/*
 * Wraps an image descriptor: rows, columns, type, mirror flag and orientation. Every getter and
 * setter reads or writes the external object through smmaJNI. Each public constructor chains to
 * the handle constructor with ownership true.
 */
package com.veldenia.smma;

public class ImageDescriptor extends DataDescriptor {
  public transient long swigCPtr;
  public transient boolean swigCMemOwnDerived;

  public ImageDescriptor(long cPtr, boolean cMemoryOwn) {
    // The parent gets the upcast handle with ownership true. swigCMemOwnDerived records the
    // cMemoryOwn passed in for this level.
    super(smmaJNI.ImageDescriptor_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ImageDescriptor obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        smmaJNI.delete_ImageDescriptor(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getCols() {
    return smmaJNI.ImageDescriptor_getCols(swigCPtr, this);
  }

  public void setCols(int cols) {
    smmaJNI.ImageDescriptor_setCols(swigCPtr, this, cols);
  }

  public boolean getMirror() {
    return smmaJNI.ImageDescriptor_getMirror(swigCPtr, this);
  }

  public void setMirror(boolean mirror) {
    smmaJNI.ImageDescriptor_setMirror(swigCPtr, this, mirror);
  }

  public int getOrientation() {
    return smmaJNI.ImageDescriptor_getOrientation(swigCPtr, this);
  }

  public void setOrientation(int orientation) {
    smmaJNI.ImageDescriptor_setOrientation(swigCPtr, this, orientation);
  }

  public int getRows() {
    return smmaJNI.ImageDescriptor_getRows(swigCPtr, this);
  }

  public void setRows(int rows) {
    smmaJNI.ImageDescriptor_setRows(swigCPtr, this, rows);
  }

  public int getType() {
    return smmaJNI.ImageDescriptor_getType(swigCPtr, this);
  }

  public void setImageType(int type) {
    smmaJNI.ImageDescriptor_setImageType(swigCPtr, this, type);
  }

  public ImageDescriptor() {
    // Each overload calls a different smmaJNI factory, so omitted fields take whatever defaults
    // that factory applies.
    this(smmaJNI.new_ImageDescriptor__SWIG_0(), true);
  }

  public ImageDescriptor(int rows, int cols, int type, boolean mirror, int orientation) {
    this(smmaJNI.new_ImageDescriptor__SWIG_1(rows, cols, type, mirror, orientation), true);
  }

  public ImageDescriptor(int rows, int cols, int type, boolean mirror) {
    this(smmaJNI.new_ImageDescriptor__SWIG_2(rows, cols, type, mirror), true);
  }

  public ImageDescriptor(int rows, int cols, int type) {
    this(smmaJNI.new_ImageDescriptor__SWIG_3(rows, cols, type), true);
  }

  public ImageDescriptor(int rows, int cols) {
    this(smmaJNI.new_ImageDescriptor__SWIG_4(rows, cols), true);
  }

  public ImageDescriptor(ImageDescriptor imageDescriptor) {
    // Passes both the source's handle and the object itself. A null source yields handle 0 through
    // getCPtr.
    this(smmaJNI.new_ImageDescriptor__SWIG_5(ImageDescriptor.getCPtr(imageDescriptor), imageDescriptor), true);
  }

}
