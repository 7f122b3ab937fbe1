/*
 * Gives a read-only view of a native authentication result: the user name, the list of modes, a
 * score and an authenticity flag for each mode, a minimum mode score, and checks across all modes.
 * Each value is fetched from smmaJNI through swigCPtr whenever it is asked for, not cached in
 * Java. The only constructor wraps an existing pointer, so instances are made from pointers
 * returned elsewhere.
 */
package com.veldenia.smma;

public class AuthenticationResult {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public AuthenticationResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(AuthenticationResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        smmaJNI.delete_AuthenticationResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean getAllModesValid() {
    return smmaJNI.AuthenticationResult_getAllModesValid(swigCPtr, this);
  }

  /**
   * The mode is passed through unchecked. Any range check is left to the native side.
   */
  public boolean getIsAuthentic(int mode) {
    return smmaJNI.AuthenticationResult_getIsAuthentic(swigCPtr, this, mode);
  }

  /**
   * Takes a single int for the modes, unlike getModes, which returns an array.
   */
  public boolean getIsValidForRequireAll(int modes) {
    return smmaJNI.AuthenticationResult_getIsValidForRequireAll(swigCPtr, this, modes);
  }

  public float getMinModeScore() {
    return smmaJNI.AuthenticationResult_getMinModeScore(swigCPtr, this);
  }

  public int[] getModes() {
    return smmaJNI.AuthenticationResult_getModes(swigCPtr, this);
  }

  public float getScore(int mode) {
    return smmaJNI.AuthenticationResult_getScore(swigCPtr, this, mode);
  }

  public String getUser() {
    return smmaJNI.AuthenticationResult_getUser(swigCPtr, this);
  }

  public String toString() {
    // Overrides Object.toString with the native text, so printing or concatenating the result
    // calls into native code.
    return smmaJNI.AuthenticationResult_toString(swigCPtr, this);
  }

}
