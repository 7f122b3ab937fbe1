/*
 * Wraps an enroller that records and manages user enrollments and their media. Callers pick a user
 * with setCurrUser, drive capture with start and stop, check isEnrollmentDone, and read the result
 * with getEnrollment or getMedia. It also saves and loads enrollments and media, regenerates them
 * under new passwords, adapts templates and manages per-user enrollment files. All work is
 * forwarded through smmaJNI with swigCPtr.
 */
package com.veldenia.smma;

public class MultiEnroller extends MultiRecognizer {
  public transient long swigCPtr;

  public MultiEnroller(long cPtr, boolean cMemoryOwn) {
    super(smmaJNI.MultiEnroller_SWIGUpcast(cPtr), cMemoryOwn);
    // The parent receives the upcast handle and ownership. swigCPtr keeps cPtr for this class's
    // own calls.
    swigCPtr = cPtr;
  }

  public static long getCPtr(MultiEnroller obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Clears the inherited ownership flag before freeing, so a repeat call or super.delete does not
   * free this level again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        smmaJNI.delete_MultiEnroller(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void setSecurityLevel(int secLevel) {
    smmaJNI.MultiEnroller_setSecurityLevel(swigCPtr, this, secLevel);
  }

  /**
   * Template limits are set and read per recognition type, as a long count.
   */
  public long getMaxTemplates(int recogType) {
    return smmaJNI.MultiEnroller_getMaxTemplates(swigCPtr, this, recogType);
  }

  public void setMaxTemplates(int recogType, long numTemplates) {
    smmaJNI.MultiEnroller_setMaxTemplates(swigCPtr, this, recogType, numTemplates);
  }

  public void save(String filename) {
    smmaJNI.MultiEnroller_save(swigCPtr, this, filename);
  }

  public void loadMedia(String mediaFilename) {
    smmaJNI.MultiEnroller_loadMedia__SWIG_0(swigCPtr, this, mediaFilename);
  }

  public void loadMedia(byte[] mediabytes) {
    smmaJNI.MultiEnroller_loadMedia__SWIG_1(swigCPtr, this, mediabytes);
  }

  public void saveMedia(String mediaFilename) {
    smmaJNI.MultiEnroller_saveMedia(swigCPtr, this, mediaFilename);
  }

  /**
   * The string overloads return nothing and use a media filename. The byte-array overloads take
   * media and password as bytes and return the result as a byte array.
   */
  public void regenerate(String[] usernames, String mediaFilename, String oldPassword, String newPassword) {
    smmaJNI.MultiEnroller_regenerate__SWIG_0(swigCPtr, this, usernames, mediaFilename, oldPassword, newPassword);
  }

  public void regenerate(String[] usernames, String password, String mediaFilename) {
    smmaJNI.MultiEnroller_regenerate__SWIG_1(swigCPtr, this, usernames, password, mediaFilename);
  }

  /**
   * Also passes an algorithm name, which the shorter overload below leaves out.
   */
  public byte[] regenerate(String[] usernames, byte[] mediabytes, byte[] password, String algorithm) {
    return smmaJNI.MultiEnroller_regenerate__SWIG_2(swigCPtr, this, usernames, mediabytes, password, algorithm);
  }

  public byte[] regenerate(String[] usernames, byte[] mediabytes, byte[] password) {
    return smmaJNI.MultiEnroller_regenerate__SWIG_3(swigCPtr, this, usernames, mediabytes, password);
  }

  public void setCurrUser(String username) {
    smmaJNI.MultiEnroller_setCurrUser(swigCPtr, this, username);
  }

  public String getCurrUser() {
    return smmaJNI.MultiEnroller_getCurrUser(swigCPtr, this);
  }

  public void unEnrollUser(String username) {
    smmaJNI.MultiEnroller_unEnrollUser(swigCPtr, this, username);
  }

  public void setUserProperty(String username, String key, String value) {
    smmaJNI.MultiEnroller_setUserProperty(swigCPtr, this, username, key, value);
  }

  public void adapt(int recogType, String username, AdaptationData adaptData) {
    // Passes both the adaptation data's handle and the object. A null adaptData yields handle 0.
    smmaJNI.MultiEnroller_adapt(swigCPtr, this, recogType, username, AdaptationData.getCPtr(adaptData), adaptData);
  }

  public boolean canAdapt(int recogType, String username, AdaptationData adaptData) {
    // Takes the same arguments as adapt but only returns a boolean.
    return smmaJNI.MultiEnroller_canAdapt(swigCPtr, this, recogType, username, AdaptationData.getCPtr(adaptData), adaptData);
  }

  /**
   * Lists the files stored for one enrollment and recognition type. getEnrollmentFile and
   * deleteEnrollmentFile take those names.
   */
  public String[] getEnrollmentFilenames(int recogType, String enrollmentName) {
    return smmaJNI.MultiEnroller_getEnrollmentFilenames(swigCPtr, this, recogType, enrollmentName);
  }

  public byte[] getEnrollmentFile(int recogType, String enrollName, String filename) {
    return smmaJNI.MultiEnroller_getEnrollmentFile(swigCPtr, this, recogType, enrollName, filename);
  }

  public void deleteEnrollmentFile(int recogType, String enrollName, String filename) {
    smmaJNI.MultiEnroller_deleteEnrollmentFile(swigCPtr, this, recogType, enrollName, filename);
  }

  public boolean isEnrollmentDone() {
    return smmaJNI.MultiEnroller_isEnrollmentDone(swigCPtr, this);
  }

  public byte[] getEnrollment() {
    return smmaJNI.MultiEnroller_getEnrollment(swigCPtr, this);
  }

  public byte[] getMedia() {
    return smmaJNI.MultiEnroller_getMedia(swigCPtr, this);
  }

  /**
   * The load overloads read from a reader handle, enrollment bytes or a filename, each with the
   * list of usernames.
   */
  public void load(String[] usernames, SWIGTYPE_p_std__shared_ptrT_sensory__SerializedReader_t reader) {
    smmaJNI.MultiEnroller_load__SWIG_0(swigCPtr, this, usernames, SWIGTYPE_p_std__shared_ptrT_sensory__SerializedReader_t.getCPtr(reader));
  }

  public void load(String[] usernames, byte[] enrollments) {
    smmaJNI.MultiEnroller_load__SWIG_1(swigCPtr, this, usernames, enrollments);
  }

  public void load(String[] usernames, String filename) {
    smmaJNI.MultiEnroller_load__SWIG_2(swigCPtr, this, usernames, filename);
  }

  public void start() {
    smmaJNI.MultiEnroller_start(swigCPtr, this);
  }

  public void stop() {
    smmaJNI.MultiEnroller_stop(swigCPtr, this);
  }

  public MultiEnroller() {
    // Creates a new external enroller that this wrapper owns.
    this(smmaJNI.new_MultiEnroller(), true);
  }

}
