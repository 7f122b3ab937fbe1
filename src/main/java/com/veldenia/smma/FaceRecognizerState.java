/*
 * Wraps a face-recognition state object that lives outside the JVM and is addressed by the handle
 * in swigCPtr. It exposes liveness settings, face and light status, capture-condition checks and
 * enrollment options. Each instance method forwards to a smmaJNI static method, passing the handle
 * and this, so no state is cached on the Java side. The parent RecognizerState gets the upcast
 * handle, and delete frees this level's object before calling super.delete, so teardown runs from
 * the subclass outward.
 */
package com.veldenia.smma;

public class FaceRecognizerState extends RecognizerState {
  /**
   * This class's own handle, kept apart from the parent's upcast handle. Delete sets it to zero,
   * and later calls pass whatever value it then holds.
   */
  public transient long swigCPtr;

  public FaceRecognizerState(long cPtr, boolean cMemoryOwn) {
    // The parent is built from the upcast handle, which may differ from cPtr, and gets the
    // ownership flag. swigCPtr keeps cPtr for this class's own smmaJNI calls.
    super(smmaJNI.FaceRecognizerState_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so an absent object can be passed across as a zero handle.
   */
  public static long getCPtr(FaceRecognizerState obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets an object that was never deleted by hand be released when it is collected. The zero check
   * in delete makes a later or earlier explicit delete harmless.
   */
  public void finalize() {
    delete();
  }

  /**
   * Synchronized so that two callers cannot free the object twice. Ownership is cleared before the
   * free and the handle zeroed afterwards, so a repeat call does nothing here. The object is freed
   * only when owned, and super.delete always runs.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        smmaJNI.delete_FaceRecognizerState(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public FaceLivenessChallengeState getFaceLivenessChallengeState() {
    // The wrapper is created with ownership false, so deleting it never frees the object it refers
    // to.
    return new FaceLivenessChallengeState(smmaJNI.FaceRecognizerState_getFaceLivenessChallengeState(swigCPtr, this), false);
  }

  /**
   * Takes a code such as FaceStatus.FACE_POOR. The instance overload below uses this object's
   * current status instead.
   */
  public static String getFaceStatusString(int faceStatus) {
    return smmaJNI.FaceRecognizerState_getFaceStatusString__SWIG_1(faceStatus);
  }

  public String getFaceStatusString() {
    return smmaJNI.FaceRecognizerState_getFaceStatusString__SWIG_0(swigCPtr, this);
  }

  /**
   * Plain int constants, not an enum, so nothing limits callers to 0 through 3.
   */
  public static final class LightStatus {
    public final static int LIGHT_UNKNOWN = 0;
    public final static int LIGHT_OK = 1;
    public final static int LIGHT_LOW = 2;
    public final static int LIGHT_NONE = 3;
  }

  public static String getLightStatusString(int lightStatus) {
    return smmaJNI.FaceRecognizerState_getLightStatusString__SWIG_1(lightStatus);
  }

  public String getLightStatusString() {
    return smmaJNI.FaceRecognizerState_getLightStatusString__SWIG_0(swigCPtr, this);
  }

  /**
   * Int codes 0 through 3, usable with the static getFaceStatusString.
   */
  public static final class FaceStatus {
    public final static int FACE_UNKNOWN = 0;
    public final static int FACE_OK = 1;
    public final static int FACE_POOR = 2;
    public final static int FACE_NONE = 3;
  }

  public boolean isDone() {
    return smmaJNI.FaceRecognizerState_isDone(swigCPtr, this);
  }

  public void resetLivenessState() {
    smmaJNI.FaceRecognizerState_resetLivenessState(swigCPtr, this);
  }

  public int getLivenessType() {
    return smmaJNI.FaceRecognizerState_getLivenessType(swigCPtr, this);
  }

  public int getLivenessResult() {
    return smmaJNI.FaceRecognizerState_getLivenessResult(swigCPtr, this);
  }

  public void setEyesOpenSecurityLevel(int level) {
    smmaJNI.FaceRecognizerState_setEyesOpenSecurityLevel(swigCPtr, this, level);
  }

  public void setLivenessType(int liveness) {
    smmaJNI.FaceRecognizerState_setLivenessType__SWIG_1(swigCPtr, this, liveness);
  }

  /**
   * Same as the one-argument overload but also passes a security level.
   * getSupportedLivenessSecurityLevels gives the values offered for each liveness type.
   */
  public void setLivenessType(int liveness, int level) {
    smmaJNI.FaceRecognizerState_setLivenessType__SWIG_0(swigCPtr, this, liveness, level);
  }

  /**
   * Returns the levels as a Java int array, built by smmaJNI.
   */
  public int[] getSupportedLivenessSecurityLevels(int liveness) {
    return smmaJNI.FaceRecognizerState_getSupportedLivenessSecurityLevels(swigCPtr, this, liveness);
  }

  public void setFaceQualityCheck(boolean check) {
    smmaJNI.FaceRecognizerState_setFaceQualityCheck(swigCPtr, this, check);
  }

  public void alternativeAuth() {
    smmaJNI.FaceRecognizerState_alternativeAuth(swigCPtr, this);
  }

  public int getFaceStatus() {
    return smmaJNI.FaceRecognizerState_getFaceStatus(swigCPtr, this);
  }

  public int getLightStatus() {
    return smmaJNI.FaceRecognizerState_getLightStatus(swigCPtr, this);
  }

  public float getBrightness() {
    return smmaJNI.FaceRecognizerState_getBrightness(swigCPtr, this);
  }

  public boolean isLowLight() {
    return smmaJNI.FaceRecognizerState_isLowLight(swigCPtr, this);
  }

  public boolean isTooClose() {
    return smmaJNI.FaceRecognizerState_isTooClose(swigCPtr, this);
  }

  public boolean isTooFar() {
    return smmaJNI.FaceRecognizerState_isTooFar(swigCPtr, this);
  }

  public boolean isOffCenter() {
    return smmaJNI.FaceRecognizerState_isOffCenter(swigCPtr, this);
  }

  public boolean isShaky() {
    return smmaJNI.FaceRecognizerState_isShaky(swigCPtr, this);
  }

  public int getSessionLivenessResult() {
    return smmaJNI.FaceRecognizerState_getSessionLivenessResult(swigCPtr, this);
  }

  public int getLivenessSecurityLevel() {
    return smmaJNI.FaceRecognizerState_getLivenessSecurityLevel(swigCPtr, this);
  }

  public int getEyesOpenSecurityLevel() {
    return smmaJNI.FaceRecognizerState_getEyesOpenSecurityLevel(swigCPtr, this);
  }

  public void setFaceEnrollFiltering(boolean check) {
    smmaJNI.FaceRecognizerState_setFaceEnrollFiltering(swigCPtr, this, check);
  }

  public boolean getFaceEnrollFiltering() {
    return smmaJNI.FaceRecognizerState_getFaceEnrollFiltering(swigCPtr, this);
  }

  public void setInitialSkipFrames(int initialSkipSessions) {
    smmaJNI.FaceRecognizerState_setInitialSkipFrames(swigCPtr, this, initialSkipSessions);
  }

  public int getInitialSkipFrames() {
    return smmaJNI.FaceRecognizerState_getInitialSkipFrames(swigCPtr, this);
  }

  public void setUseEyesOpen(boolean liveness) {
    smmaJNI.FaceRecognizerState_setUseEyesOpen(swigCPtr, this, liveness);
  }

  public boolean getUseEyesOpen() {
    return smmaJNI.FaceRecognizerState_getUseEyesOpen(swigCPtr, this);
  }

  public void setTrackMinFrames(int m) {
    smmaJNI.FaceRecognizerState_setTrackMinFrames(swigCPtr, this, m);
  }

  public int getTrackMinFrames() {
    return smmaJNI.FaceRecognizerState_getTrackMinFrames(swigCPtr, this);
  }

  /**
   * Returned as long, not int, unlike the other counters here.
   */
  public long getNumEnrollments() {
    return smmaJNI.FaceRecognizerState_getNumEnrollments(swigCPtr, this);
  }

  public boolean getFaceQualityCheck() {
    return smmaJNI.FaceRecognizerState_getFaceQualityCheck(swigCPtr, this);
  }

}
