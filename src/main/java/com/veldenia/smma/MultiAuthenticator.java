/*
 * Wraps an authenticator that checks users against loaded enrollments. Callers set security
 * levels, FAR/FRR values and the combination method, load enrollments from a file, bytes or a
 * reader, and then read results and adaptation data. Each call forwards through smmaJNI using
 * swigCPtr.
 */
package com.veldenia.smma;

public class MultiAuthenticator extends MultiRecognizer {
  public transient long swigCPtr;

  public MultiAuthenticator(long cPtr, boolean cMemoryOwn) {
    super(smmaJNI.MultiAuthenticator_SWIGUpcast(cPtr), cMemoryOwn);
    // The parent gets the upcast handle and the ownership flag. swigCPtr keeps the original handle
    // for this class's calls.
    swigCPtr = cPtr;
  }

  public static long getCPtr(MultiAuthenticator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Reuses the inherited swigCMemOwn, so this level's free clears the flag before super.delete
   * checks it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        smmaJNI.delete_MultiAuthenticator(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * The two-argument form also passes a type. The one-argument form calls a different smmaJNI
   * entry.
   */
  public void setSecurityLevel(int secLevel, int type) {
    smmaJNI.MultiAuthenticator_setSecurityLevel__SWIG_1(swigCPtr, this, secLevel, type);
  }

  public void setSecurityLevel(int secLevel) {
    smmaJNI.MultiAuthenticator_setSecurityLevel__SWIG_0(swigCPtr, this, secLevel);
  }

  public void setCombinationMethod(int combinationMethod) {
    smmaJNI.MultiAuthenticator_setCombinationMethod(swigCPtr, this, combinationMethod);
  }

  public int getCombinationMethod() {
    return smmaJNI.MultiAuthenticator_getCombinationMethod(swigCPtr, this);
  }

  /**
   * Sets and reads values for each security level. FAR takes a threshold named srThreshold and FRR
   * takes a rate.
   */
  public void setSecurityFAR(int securityLevel, float srThreshold) {
    smmaJNI.MultiAuthenticator_setSecurityFAR(swigCPtr, this, securityLevel, srThreshold);
  }

  public void setSecurityFRR(int securityLevel, float frr) {
    smmaJNI.MultiAuthenticator_setSecurityFRR(swigCPtr, this, securityLevel, frr);
  }

  public float getSecurityFAR(int securityLevel) {
    return smmaJNI.MultiAuthenticator_getSecurityFAR(swigCPtr, this, securityLevel);
  }

  public float getSecurityFRR(int securityLevel) {
    return smmaJNI.MultiAuthenticator_getSecurityFRR(swigCPtr, this, securityLevel);
  }

  /**
   * The three load overloads differ only in source: a filename, enrollment bytes, or a reader
   * whose handle comes from its getCPtr.
   */
  public void load(String[] usernames, String filename) {
    smmaJNI.MultiAuthenticator_load__SWIG_2(swigCPtr, this, usernames, filename);
  }

  public void load(String[] usernames, byte[] enrollments) {
    smmaJNI.MultiAuthenticator_load__SWIG_1(swigCPtr, this, usernames, enrollments);
  }

  public void load(String[] usernames, SWIGTYPE_p_std__shared_ptrT_sensory__SerializedReader_t reader) {
    smmaJNI.MultiAuthenticator_load__SWIG_0(swigCPtr, this, usernames, SWIGTYPE_p_std__shared_ptrT_sensory__SerializedReader_t.getCPtr(reader));
  }

  public boolean hasAuthenticationResult() {
    return smmaJNI.MultiAuthenticator_hasAuthenticationResult(swigCPtr, this);
  }

  public void stop() {
    smmaJNI.MultiAuthenticator_stop(swigCPtr, this);
  }

  public AdaptationData getAdaptationData() {
    long cPtr = smmaJNI.MultiAuthenticator_getAdaptationData(swigCPtr, this);
    // Null when smmaJNI returns zero. Otherwise the caller owns the wrapper and should delete it.
    return (cPtr == 0) ? null : new AdaptationData(cPtr, true);
  }

  public AuthenticationResult getAuthenticationResult() {
    long cPtr = smmaJNI.MultiAuthenticator_getAuthenticationResult(swigCPtr, this);
    return (cPtr == 0) ? null : new AuthenticationResult(cPtr, true);
  }

  public MultiAuthenticator() {
    this(smmaJNI.new_MultiAuthenticator(), true);
  }

}
