/*
 * Carries only a native pointer and frees nothing. A null holder and the no-argument constructor
 * both yield pointer 0.
 */
package com.veldenia.smma;

public class SWIGTYPE_p_std__vectorT_sensory__ImageType_t {
  public transient long swigCPtr;

  public SWIGTYPE_p_std__vectorT_sensory__ImageType_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_std__vectorT_sensory__ImageType_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public SWIGTYPE_p_std__vectorT_sensory__ImageType_t() {
    this(0, false);
  }

}
