/*
 * Wraps a native data store that is reached only through a long pointer, and exposes its users,
 * sessions, session audio and image lists, and per-media key/value properties. Each instance
 * method passes swigCPtr and this wrapper to a matching smmaJNI call, so these methods rely on
 * swigCPtr still being nonzero, and delete() sets it to 0. The path-and-password and name
 * constructors create a new native store and own it, while the pointer constructor wraps an
 * existing pointer with whatever ownership the caller gives.
 */
package com.veldenia.smma;

public class AVDataStore {
  /**
   * Address of the native object; 0 means there is none or it has been released. Transient, so
   * Java serialization skips it.
   */
  public transient long swigCPtr;
  /**
   * When true, delete() must free the native object. When false, the pointer is only borrowed.
   */
  public transient boolean swigCMemOwn;

  public AVDataStore(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(AVDataStore obj) {
    // A null wrapper maps to 0 so that callers can pass a missing object as a null native pointer.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native free, so a later delete(), for example from
        // finalize after an explicit call, does not free the same object twice.
        swigCMemOwn = false;
        smmaJNI.delete_AVDataStore(swigCPtr);
      }
      // The pointer is zeroed even when it was not owned, so the wrapper drops its reference
      // either way.
      swigCPtr = 0;
    }
  }

  public String getMediaPropertyFile(String mediaId) {
    return smmaJNI.AVDataStore_getMediaPropertyFile(swigCPtr, this, mediaId);
  }

  public String getPath() {
    return smmaJNI.AVDataStore_getPath(swigCPtr, this);
  }

  public String getRandomSession(String user, String type) {
    return smmaJNI.AVDataStore_getRandomSession__SWIG_0(swigCPtr, this, user, type);
  }

  public String getRandomUser(String userType) {
    return smmaJNI.AVDataStore_getRandomUser__SWIG_0(swigCPtr, this, userType);
  }

  public String[] getSessionAudio(String user, String sessionId) {
    return smmaJNI.AVDataStore_getSessionAudio(swigCPtr, this, user, sessionId);
  }

  public String[] getSessionImages(String user, String sessionId) {
    return smmaJNI.AVDataStore_getSessionImages(swigCPtr, this, user, sessionId);
  }
  public String getSessionPath(String user, String sessionId) {
    return smmaJNI.AVDataStore_getSessionPath(swigCPtr, this, user, sessionId);
  }


  public String[] getSessions(String user) {
    return smmaJNI.AVDataStore_getSessions(swigCPtr, this, user);
  }

  public String[] getUsers() {
    return smmaJNI.AVDataStore_getUsers(swigCPtr, this);
  }

  public void loadUserSessions(String userId) {
    smmaJNI.AVDataStore_loadUserSessions(swigCPtr, this, userId);
  }

  public String readMediaProperty(String mediaId, String key) {
    return smmaJNI.AVDataStore_readMediaProperty(swigCPtr, this, mediaId, key);
  }

  public boolean validSession(String sessionId, String type) {
    return smmaJNI.AVDataStore_validSession(swigCPtr, this, sessionId, type);
  }

  public boolean validUser(String userId) {
    return smmaJNI.AVDataStore_validUser(swigCPtr, this, userId);
  }

  public void writeMediaProperty(String mediaId, String key, String value) {
    smmaJNI.AVDataStore_writeMediaProperty(swigCPtr, this, mediaId, key, value);
  }

  /**
   * Fewer arguments select a different native entry point rather than a default value filled in on
   * the Java side.
   */
  public String getRandomSession(String user) {
    return smmaJNI.AVDataStore_getRandomSession__SWIG_1(swigCPtr, this, user);
  }

  public String getRandomUser() {
    return smmaJNI.AVDataStore_getRandomUser__SWIG_1(swigCPtr, this);
  }

  public AVDataStore(String path, String password) {
    // Ownership is set to true, so delete() or finalize releases the store created here.
    this(smmaJNI.new_AVDataStore__SWIG_0(path, password), true);
  }

  public AVDataStore(String name) {
    this(smmaJNI.new_AVDataStore__SWIG_1(name), true);
  }

}
