/*
 * Tracks the state of a native face liveness challenge: its current status, target, feedback and
 * failure status, how many targets there are, the start delay, and the time allowed for each
 * target. Each int getter has an instance getter that returns a string and a static overload that
 * converts any code passed in. The nested classes list the int codes that these values use. The
 * timing and target-count setters write straight to the native object through swigCPtr.
 */
package com.veldenia.smma;

/** @brief FaceLivenessChallengeState Stores the current state of the liveness challenge */
public class FaceLivenessChallengeState {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public FaceLivenessChallengeState(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(FaceLivenessChallengeState obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        smmaJNI.delete_FaceLivenessChallengeState(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getChallengeFailureStatus() {
    return smmaJNI.FaceLivenessChallengeState_getChallengeFailureStatus(swigCPtr, this);
  }

  public String getChallengeFailureStatusString() {
    // Gives the string for this object's own current failure status. The static overload below
    // converts a code supplied by the caller instead.
    return smmaJNI.FaceLivenessChallengeState_getChallengeFailureStatusString__SWIG_0(swigCPtr, this);
  }

  public int getChallengeFeedback() {
    return smmaJNI.FaceLivenessChallengeState_getChallengeFeedback(swigCPtr, this);
  }

  public String getChallengeFeedbackString() {
    return smmaJNI.FaceLivenessChallengeState_getChallengeFeedbackString__SWIG_0(swigCPtr, this);
  }

  public int getChallengeStatus() {
    return smmaJNI.FaceLivenessChallengeState_getChallengeStatus(swigCPtr, this);
  }

  public String getChallengeStatusString() {
    return smmaJNI.FaceLivenessChallengeState_getChallengeStatusString__SWIG_0(swigCPtr, this);
  }

  public int getChallengeTarget() {
    return smmaJNI.FaceLivenessChallengeState_getChallengeTarget(swigCPtr, this);
  }

  public String getChallengeTargetString() {
    return smmaJNI.FaceLivenessChallengeState_getChallengeTargetString__SWIG_0(swigCPtr, this);
  }

  public long getNumberChallengeTargets() {
    // The count is a long on the Java side and passes through unchanged to the setter's native
    // call.
    return smmaJNI.FaceLivenessChallengeState_getNumberChallengeTargets(swigCPtr, this);
  }

  public float getStartDelaySeconds() {
    return smmaJNI.FaceLivenessChallengeState_getStartDelaySeconds(swigCPtr, this);
  }

  public float getTargetTimeSeconds() {
    return smmaJNI.FaceLivenessChallengeState_getTargetTimeSeconds(swigCPtr, this);
  }

  public void setNumberChallengeTargets(long numberChallengeTargets) {
    smmaJNI.FaceLivenessChallengeState_setNumberChallengeTargets(swigCPtr, this, numberChallengeTargets);
  }

  /**
   * Seconds are passed as given, and no range check is done in Java.
   */
  public void setStartDelaySeconds(float startDelaySeconds) {
    smmaJNI.FaceLivenessChallengeState_setStartDelaySeconds(swigCPtr, this, startDelaySeconds);
  }

  public void setTargetTimeSeconds(float targetTimeSeconds) {
    smmaJNI.FaceLivenessChallengeState_setTargetTimeSeconds(swigCPtr, this, targetTimeSeconds);
  }

  /**
   * The static lookups do not use swigCPtr, so they still work with no state object, or after
   * delete() has set the pointer to 0.
   */
  public static String getChallengeFailureStatusString(int status) {
    return smmaJNI.FaceLivenessChallengeState_getChallengeFailureStatusString__SWIG_1(status);
  }

  public static String getChallengeFeedbackString(int feedback) {
    return smmaJNI.FaceLivenessChallengeState_getChallengeFeedbackString__SWIG_1(feedback);
  }

  public static String getChallengeStatusString(int status) {
    return smmaJNI.FaceLivenessChallengeState_getChallengeStatusString__SWIG_1(status);
  }

  public static String getChallengeTargetString(int target) {
    return smmaJNI.FaceLivenessChallengeState_getChallengeTargetString__SWIG_1(target);
  }

/** @brief ChallengeFailureStatus Stores challenge failure status */
public final static class ChallengeFailureStatus {
    /**
     * Plain int constants. The value 0, CHALLENGE_FAILED_NONE, means there was no failure.
     */
    public final static int CHALLENGE_FAILED_NONE = 0;
    public final static int CHALLENGE_FAILED_TIME = 1;
    public final static int CHALLENGE_FAILED_AUTH = 2;
    public final static int CHALLENGE_FAILED_WRONG_DIRECTION = 3;
  }

/** @brief ChallengeStatus Stores challenge status */
public final static class ChallengeStatus {
    /**
     * 0 means stopped, not running. A challenge that is in progress reports 1, and one that has
     * ended reports 2 or 3.
     */
    public final static int CHALLENGE_STOPPED = 0;
    public final static int CHALLENGE_RUNNING = 1;
    public final static int CHALLENGE_FAILED = 2;
    public final static int CHALLENGE_SUCCESS = 3;
  }

/** @brief ChallengeTarget Stores current challenge target */
public final static class ChallengeTarget {
    /**
     * TARGET_NONE is 0. The four directions are numbered 2 to 5, after TARGET_CENTER at 1.
     */
    public final static int TARGET_NONE = 0;
    public final static int TARGET_CENTER = 1;
    public final static int TARGET_UP = 2;
    public final static int TARGET_DOWN = 3;
    public final static int TARGET_RIGHT = 4;
    public final static int TARGET_LEFT = 5;
  }

/** @brief ChallengeFeedback Stores current challenge feedback */
public final static class ChallengeFeedback {
    /**
     * CHALLENGE_MOVE_NONE is 8, not 0, so a feedback value of 0 means CHALLENGE_CENTER_MOVE_UP. A
     * check for "no feedback" must compare with 8. Codes 0 to 3 are the center moves and codes 4
     * to 7 are the plain moves, both in the order up, down, right, left.
     */
    public final static int CHALLENGE_CENTER_MOVE_UP = 0;
    public final static int CHALLENGE_CENTER_MOVE_DOWN = 1;
    public final static int CHALLENGE_CENTER_MOVE_RIGHT = 2;
    public final static int CHALLENGE_CENTER_MOVE_LEFT = 3;
    public final static int CHALLENGE_MOVE_UP = 4;
    public final static int CHALLENGE_MOVE_DOWN = 5;
    public final static int CHALLENGE_MOVE_RIGHT = 6;
    public final static int CHALLENGE_MOVE_LEFT = 7;
    public final static int CHALLENGE_MOVE_NONE = 8;
  }

}
