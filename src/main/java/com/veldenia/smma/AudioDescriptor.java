/*
 * Wraps a native audio format description that is also a DataDescriptor. It reads and sets channel
 * count, sample size and sample rate, and converts between millisecond times and offsets through
 * smmaJNI. The pointer is upcast for the base, and delete() runs in two steps the same way
 * AudioContainer does. Every public constructor creates a new native object and owns it.
 */
package com.veldenia.smma;

public class AudioDescriptor extends DataDescriptor {
  public transient long swigCPtr;
  public transient boolean swigCMemOwnDerived;

  public AudioDescriptor(long cPtr, boolean cMemoryOwn) {
    // The base gets its own upcast pointer and always owns it. swigCPtr below keeps the derived
    // address for the audio-specific calls.
    super(smmaJNI.AudioDescriptor_SWIGSmartPtrUpcast(cPtr), true);
    swigCMemOwnDerived = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(AudioDescriptor obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwnDerived) {
        swigCMemOwnDerived = false;
        smmaJNI.delete_AudioDescriptor(swigCPtr);
      }
      swigCPtr = 0;
    }
    // Runs after the derived free, so both native handles are released even if only the derived
    // one was borrowed.
    super.delete();
  }

  public void finalize() {
    delete();
  }

  public int getNumChannels() {
    return smmaJNI.AudioDescriptor_getNumChannels(swigCPtr, this);
  }

  public int getSampleRate() {
    return smmaJNI.AudioDescriptor_getSampleRate(swigCPtr, this);
  }

  public long getSampleSize() {
    return smmaJNI.AudioDescriptor_getSampleSize(swigCPtr, this);
  }

  public boolean isInitialized() {
    return smmaJNI.AudioDescriptor_isInitialized(swigCPtr, this);
  }

  /**
   * The conversion is done by the native side from this descriptor's current settings, so it
   * should be called after those settings are set.
   */
  public long millisecondsToOffset(long milliseconds) {
    return smmaJNI.AudioDescriptor_millisecondsToOffset(swigCPtr, this, milliseconds);
  }

  public long offsetToMilliseconds(long offset) {
    return smmaJNI.AudioDescriptor_offsetToMilliseconds(swigCPtr, this, offset);
  }

  public void setNumChannels(int numChannels) {
    smmaJNI.AudioDescriptor_setNumChannels(swigCPtr, this, numChannels);
  }

  public void setSampleRate(int sampleRate) {
    smmaJNI.AudioDescriptor_setSampleRate(swigCPtr, this, sampleRate);
  }

  public void setSampleSize(long sampleSize) {
    smmaJNI.AudioDescriptor_setSampleSize(swigCPtr, this, sampleSize);
  }

  public AudioDescriptor() {
    this(smmaJNI.new_AudioDescriptor__SWIG_0(), true);
  }

  /**
   * The native constructor takes its arguments in the order channels, sample size, sample rate,
   * which is not the order of the setters above.
   */
  public AudioDescriptor(int numChannels, long sampleSize, int sampleRate) {
    this(smmaJNI.new_AudioDescriptor__SWIG_1(numChannels, sampleSize, sampleRate), true);
  }

  public AudioDescriptor(AudioDescriptor other) {
    // getCPtr turns a null other into 0 before the native copy is made, so null is not rejected on
    // the Java side.
    this(smmaJNI.new_AudioDescriptor__SWIG_2(AudioDescriptor.getCPtr(other), other), true);
  }

}
