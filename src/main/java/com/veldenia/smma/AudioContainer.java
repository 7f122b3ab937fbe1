/*
 * Wraps a native audio container that is also a DataContainer. The constructor asks smmaJNI for an
 * upcast pointer and gives it to the base with ownership, and keeps the original pointer in its
 * own swigCPtr field, which hides the base field of the same name. Results such as descriptors and
 * copies come back as new owned wrappers, or as null when the native call returns 0.
 */
package com.veldenia.smma;

public class AudioContainer extends DataContainer {
  public transient long swigCPtr;
  public transient boolean swigCMemOwnDerived;

  public AudioContainer(long cPtr, boolean cMemoryOwn) {
    // The base always receives true, so it owns the upcast pointer whatever cMemoryOwn says. Only
    // the derived pointer follows the caller's choice.
    super(smmaJNI.AudioContainer_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(AudioContainer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        smmaJNI.delete_AudioContainer(swigCPtr);
      }
      swigCPtr = 0;
    }
    // The base part is released after the derived one. This runs even when the derived pointer was
    // not owned, because the base always owns its upcast pointer.
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public AudioDescriptor getAudioDescriptor() {
    long cPtr = smmaJNI.AudioContainer_getAudioDescriptor(swigCPtr, this);
    return (cPtr == 0) ? null : new AudioDescriptor(cPtr, true);
  }

  public long getLengthInMS() {
    return smmaJNI.AudioContainer_getLengthInMS(swigCPtr, this);
  }

  public AudioContainer copy(long start) {
    // A 0 from the native side becomes null here instead of a wrapper around an empty pointer.
    long cPtr = smmaJNI.AudioContainer_copy__SWIG_0(swigCPtr, this, start);
    return (cPtr == 0) ? null : new AudioContainer(cPtr, true);
  }

  public AudioContainer copy() {
    long cPtr = smmaJNI.AudioContainer_copy__SWIG_1(swigCPtr, this);
    return (cPtr == 0) ? null : new AudioContainer(cPtr, true);
  }

}
