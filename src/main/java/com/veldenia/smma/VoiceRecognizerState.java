/*
 * Java handle for a native voice-recognizer state. Through native calls it reads endpoints, energy
 * and noise status, and it sets the quality-check level and batch-audio expectation. It keeps the
 * derived pointer in its own swigCPtr and gives the upcast pointer to RecognizerState, sharing
 * that class's ownership flag. MultiRecognizer.getVoiceRecognizerState hands it out with ownership
 * false, so that handle's delete frees nothing.
 */
package com.veldenia.smma;

public class VoiceRecognizerState extends RecognizerState {
  public transient long swigCPtr;

  public VoiceRecognizerState(long cPtr, boolean cMemoryOwn) {
    super(smmaJNI.VoiceRecognizerState_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(VoiceRecognizerState obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clears the shared flag before delete_VoiceRecognizerState runs, so the later
   * RecognizerState.delete only zeroes its own pointer and never frees the object again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        smmaJNI.delete_VoiceRecognizerState(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public long[] getEndpoints() {
    return smmaJNI.VoiceRecognizerState_getEndpoints(swigCPtr, this);
  }

  public float getEnergy() {
    return smmaJNI.VoiceRecognizerState_getEnergy(swigCPtr, this);
  }

  public int getMaxEnrollments() {
    // Overrides the base method with the voice-specific native entry, so it reads through the
    // derived pointer.
    return smmaJNI.VoiceRecognizerState_getMaxEnrollments(swigCPtr, this);
  }

  public int getNoiseStatus() {
    return smmaJNI.VoiceRecognizerState_getNoiseStatus(swigCPtr, this);
  }

  public String getNoiseStatusString() {
    return smmaJNI.VoiceRecognizerState_getNoiseStatusString__SWIG_0(swigCPtr, this);
  }

  public long getNumEndpoints() {
    return smmaJNI.VoiceRecognizerState_getNumEndpoints(swigCPtr, this);
  }

  public long getNumGoodEndpoints() {
    return smmaJNI.VoiceRecognizerState_getNumGoodEndpoints(swigCPtr, this);
  }

  public int getQualityCheckLevel() {
    return smmaJNI.VoiceRecognizerState_getQualityCheckLevel(swigCPtr, this);
  }

  public boolean isDone() {
    return smmaJNI.VoiceRecognizerState_isDone(swigCPtr, this);
  }

  public void setExpectBatchAudio(boolean expectBatchAudio) {
    smmaJNI.VoiceRecognizerState_setExpectBatchAudio(swigCPtr, this, expectBatchAudio);
  }

  public void setQualityCheckLevel(int level) {
    smmaJNI.VoiceRecognizerState_setQualityCheckLevel(swigCPtr, this, level);
  }

  /**
   * Noise levels as int codes, from NOISE_UNKNOWN at 0 up to NOISE_HIGH at 3.
   */
  public final static class NoiseStatus {
    public final static int NOISE_UNKNOWN = 0;
    public final static int NOISE_OK = 1;
    public final static int NOISE_MED = 2;
    public final static int NOISE_HIGH = 3;
  }

  /**
   * This static form takes a code such as NoiseStatus.NOISE_HIGH (3) instead of reading an
   * instance, and calls a separate native entry.
   */
  public static String getNoiseStatusString(int noiseStatus) {
    return smmaJNI.VoiceRecognizerState_getNoiseStatusString__SWIG_1(noiseStatus);
  }

}
