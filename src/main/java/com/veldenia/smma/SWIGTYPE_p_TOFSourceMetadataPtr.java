/*
 * Opaque holder for a native pointer, with no ownership and no delete. The no-argument constructor
 * stores pointer 0.
 */
package com.veldenia.smma;

public class SWIGTYPE_p_TOFSourceMetadataPtr {
  public transient long swigCPtr;

  public SWIGTYPE_p_TOFSourceMetadataPtr(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_TOFSourceMetadataPtr obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public SWIGTYPE_p_TOFSourceMetadataPtr() {
    this(0, false);
  }

}
