/*
 * Java handle for a native TOF image container. makeTOFContainer builds one from conf, depth, ir
 * and preview ImageContainers plus a metadata pointer. Each getter asks the native side for one
 * image and wraps it in a new owning ImageContainer. The container keeps its own pointer and its
 * own ownership flag apart from those it passes to ImageContainer.
 */
package com.veldenia.smma;

/** Container for the data associated with a TOF image. */
public class TOFContainer extends ImageContainer {
  public transient boolean swigCMemOwnDerived;
  public transient long swigCPtr;

  public TOFContainer(long cPtr, boolean cMemoryOwn) {
    // The base always gets ownership true, whatever cMemoryOwn is. Only swigCMemOwnDerived follows
    // the argument.
    super(smmaJNI.TOFContainer_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TOFContainer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public static String[] getImageNames() {
    return smmaJNI.TOFContainer_getImageNames();
  }

  public static TOFContainer makeTOFContainer(long timeStamp, ImageContainer conf, ImageContainer depth, ImageContainer ir, ImageContainer preview, SWIGTYPE_p_TOFSourceMetadataPtr metadata) {
    // Each image goes across as both a pointer and its Java object, while metadata goes only as a
    // pointer. The method returns null when the native call yields 0.
    long cPtr = smmaJNI.TOFContainer_makeTOFContainer(timeStamp, ImageContainer.getCPtr(conf), conf, ImageContainer.getCPtr(depth), depth, ImageContainer.getCPtr(ir), ir, ImageContainer.getCPtr(preview), preview, SWIGTYPE_p_TOFSourceMetadataPtr.getCPtr(metadata));
    return (cPtr == 0) ? null : new TOFContainer(cPtr, true);
  }

  /**
   * Frees the derived object only when swigCMemOwnDerived is set, clearing the flag first so
   * repeated calls skip it. It then runs ImageContainer's delete even when nothing was freed here.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        smmaJNI.delete_TOFContainer(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public ImageContainer getConf() {
    long cPtr = smmaJNI.TOFContainer_getConf(swigCPtr, this);
    // Returns null when the native call gives 0. Otherwise the returned wrapper owns the image, so
    // its delete frees it.
    return (cPtr == 0) ? null : new ImageContainer(cPtr, true);
  }

  public ImageContainer getDepth(float maxDepth) {
    // Unlike the no-argument getDepth below, this form passes maxDepth to a separate native entry.
    long cPtr = smmaJNI.TOFContainer_getDepth__SWIG_0(swigCPtr, this, maxDepth);
    return (cPtr == 0) ? null : new ImageContainer(cPtr, true);
  }

  public ImageContainer getImage(String id, boolean rotated) {
    long cPtr = smmaJNI.TOFContainer_getImage(swigCPtr, this, id, rotated);
    return (cPtr == 0) ? null : new ImageContainer(cPtr, true);
  }

  public ImageContainer getIr(boolean register) {
    long cPtr = smmaJNI.TOFContainer_getIr(swigCPtr, this, register);
    return (cPtr == 0) ? null : new ImageContainer(cPtr, true);
  }

  public ImageContainer getIr8(boolean register) {
    long cPtr = smmaJNI.TOFContainer_getIr8(swigCPtr, this, register);
    return (cPtr == 0) ? null : new ImageContainer(cPtr, true);
  }

  public ImageContainer getNoise() {
    long cPtr = smmaJNI.TOFContainer_getNoise(swigCPtr, this);
    return (cPtr == 0) ? null : new ImageContainer(cPtr, true);
  }

  public ImageContainer getPreview() {
    long cPtr = smmaJNI.TOFContainer_getPreview(swigCPtr, this);
    return (cPtr == 0) ? null : new ImageContainer(cPtr, true);
  }

  public ImageContainer getDepth() {
    long cPtr = smmaJNI.TOFContainer_getDepth__SWIG_1(swigCPtr, this);
    return (cPtr == 0) ? null : new ImageContainer(cPtr, true);
  }

}
