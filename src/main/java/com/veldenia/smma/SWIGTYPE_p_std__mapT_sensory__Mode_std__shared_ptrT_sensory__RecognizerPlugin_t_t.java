/*
 * Opaque holder for the native pointer that MultiRecognizer.getPlugins returns. It never frees
 * anything, ignores futureUse, and getCPtr maps a null holder to 0.
 */
package com.veldenia.smma;

public class SWIGTYPE_p_std__mapT_sensory__Mode_std__shared_ptrT_sensory__RecognizerPlugin_t_t {
  public transient long swigCPtr;

  public SWIGTYPE_p_std__mapT_sensory__Mode_std__shared_ptrT_sensory__RecognizerPlugin_t_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWIGTYPE_p_std__mapT_sensory__Mode_std__shared_ptrT_sensory__RecognizerPlugin_t_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public SWIGTYPE_p_std__mapT_sensory__Mode_std__shared_ptrT_sensory__RecognizerPlugin_t_t() {
    this(0, false);
  }

}
