/*
 * Java handle for a native multi-mode recognizer. Each method passes its own native pointer and
 * the object itself to a matching smmaJNI entry point, then returns what that call gives back. The
 * constructor keeps the raw pointer here and gives an upcast pointer to Recognizer, so the two
 * classes hold separate pointer fields but share one ownership flag. Overloads that take a byte
 * array instead of a path or a password call separate native entries.
 */
package com.veldenia.smma;

public class MultiRecognizer extends Recognizer {
  /**
   * This field hides Recognizer's field of the same name. It holds the derived pointer that every
   * call below uses, while the base field holds the upcast pointer.
   */
  public transient long swigCPtr;

  /**
   * cMemoryOwn becomes the base class's swigCMemOwn, which delete here reads and clears.
   */
  public MultiRecognizer(long cPtr, boolean cMemoryOwn) {
    super(smmaJNI.MultiRecognizer_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(MultiRecognizer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void addMetadata(String key, String value) {
    smmaJNI.MultiRecognizer_addMetadata(swigCPtr, this, key, value);
  }

  public int canLoad(String[] paths, String password) {
    return smmaJNI.MultiRecognizer_canLoad__SWIG_0(swigCPtr, this, paths, password);
  }

  /**
   * A second call does nothing here, because the first call sets swigCPtr to 0. swigCMemOwn is
   * cleared before delete_MultiRecognizer runs. The later super.delete() therefore finds it false
   * and only zeroes the base pointer, so the object is not freed a second time through
   * delete_Recognizer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        smmaJNI.delete_MultiRecognizer(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  @Override
  public void finalize() {
    delete();
  }

  public String getAuthStatePath() {
    return smmaJNI.MultiRecognizer_getAuthStatePath(swigCPtr, this);
  }

  public String[] getEnrollmentModelTypes(String path) {
    return smmaJNI.MultiRecognizer_getEnrollmentModelTypes__SWIG_0(swigCPtr, this, path);
  }

  public String[] getEnrollmentModelVersions(String path) {
    return smmaJNI.MultiRecognizer_getEnrollmentModelVersions__SWIG_0(swigCPtr, this, path);
  }

  public FaceRecognizerState getFaceRecognizerState() {
    // The handle is wrapped with ownership false, so deleting or finalizing it never frees the
    // native state.
    return new FaceRecognizerState(smmaJNI.MultiRecognizer_getFaceRecognizerState(swigCPtr, this), false);
  }

  public DataContainer getFeatures(int index) {
    long cPtr = smmaJNI.MultiRecognizer_getFeatures(swigCPtr, this, index);
    // Returns null when the native call gives pointer 0. Otherwise the wrapper owns the result, so
    // its delete frees it.
    return (cPtr == 0) ? null : new DataContainer(cPtr, true);
  }

  public String getHardwareAccelerationScheme() {
    return smmaJNI.MultiRecognizer_getHardwareAccelerationScheme(swigCPtr, this);
  }

  public String[] getLoadedModelTypes() {
    return smmaJNI.MultiRecognizer_getLoadedModelTypes(swigCPtr, this);
  }

  public String[] getLoadedModelVersions() {
    return smmaJNI.MultiRecognizer_getLoadedModelVersions(swigCPtr, this);
  }

  public String getLogPath() {
    return smmaJNI.MultiRecognizer_getLogPath(swigCPtr, this);
  }

  public int getModes() {
    return smmaJNI.MultiRecognizer_getModes(swigCPtr, this);
  }

  public SWIGTYPE_p_std__mapT_sensory__Mode_std__shared_ptrT_sensory__RecognizerPlugin_t_t getPlugins() {
    // The holder has no delete and owns nothing, so this map is never freed from Java.
    return new SWIGTYPE_p_std__mapT_sensory__Mode_std__shared_ptrT_sensory__RecognizerPlugin_t_t(smmaJNI.MultiRecognizer_getPlugins(swigCPtr, this), false);
  }

  public String getSessionLogPath() {
    return smmaJNI.MultiRecognizer_getSessionLogPath(swigCPtr, this);
  }

  public String getSessionMetadata() {
    return smmaJNI.MultiRecognizer_getSessionMetadata(swigCPtr, this);
  }

  public boolean getUseHardwareAcceleration() {
    return smmaJNI.MultiRecognizer_getUseHardwareAcceleration(swigCPtr, this);
  }

  public String getUserProperty(String user, String key) {
    return smmaJNI.MultiRecognizer_getUserProperty(swigCPtr, this, user, key);
  }

  public String[] getUsers() {
    return smmaJNI.MultiRecognizer_getUsers(swigCPtr, this);
  }

  public VoiceRecognizerState getVoiceRecognizerState() {
    return new VoiceRecognizerState(smmaJNI.MultiRecognizer_getVoiceRecognizerState(swigCPtr, this), false);
  }

  public boolean isStarted() {
    return smmaJNI.MultiRecognizer_isStarted(swigCPtr, this);
  }

  public void load(String[] paths, String password) {
    smmaJNI.MultiRecognizer_load__SWIG_0(swigCPtr, this, paths, password);
  }

  public void loadEnrollment(String path, boolean authenticate) {
    smmaJNI.MultiRecognizer_loadEnrollment__SWIG_0(swigCPtr, this, path, authenticate);
  }

  public void processData(int mode, DataContainer data) {
    // Passes both the raw pointer and the Java object for data.
    smmaJNI.MultiRecognizer_processData(swigCPtr, this, mode, DataContainer.getCPtr(data), data);
  }

  public void setAuthStatePath(String path) {
    smmaJNI.MultiRecognizer_setAuthStatePath(swigCPtr, this, path);
  }

  public void setLogPath(String path) {
    smmaJNI.MultiRecognizer_setLogPath(swigCPtr, this, path);
  }

  public void setUseHardwareAcceleration(boolean use, String scheme) {
    smmaJNI.MultiRecognizer_setUseHardwareAcceleration__SWIG_0(swigCPtr, this, use, scheme);
  }

  public void start() {
    smmaJNI.MultiRecognizer_start(swigCPtr, this);
  }

  public void stop() {
    smmaJNI.MultiRecognizer_stop(swigCPtr, this);
  }

  public boolean usesMode(int mode) {
    return smmaJNI.MultiRecognizer_usesMode(swigCPtr, this, mode);
  }

  /**
   * Same check as the String-password form, but the key is given as raw bytes and goes through a
   * separate native entry.
   */
  public int canLoad(String[] paths, byte[] decryptKey) {
    return smmaJNI.MultiRecognizer_canLoad__SWIG_1(swigCPtr, this, paths, decryptKey);
  }

  public String[] getEnrollmentModelTypes(byte[] enrollment) {
    return smmaJNI.MultiRecognizer_getEnrollmentModelTypes__SWIG_1(swigCPtr, this, enrollment);
  }

  public String[] getEnrollmentModelVersions(byte[] enrollment) {
    return smmaJNI.MultiRecognizer_getEnrollmentModelVersions__SWIG_1(swigCPtr, this, enrollment);
  }

  public void load(String[] paths, byte[] decryptKey) {
    smmaJNI.MultiRecognizer_load__SWIG_1(swigCPtr, this, paths, decryptKey);
  }

  /**
   * Calls a separate native entry with no authenticate flag.
   */
  public void loadEnrollment(String path) {
    smmaJNI.MultiRecognizer_loadEnrollment__SWIG_1(swigCPtr, this, path);
  }

  public void setUseHardwareAcceleration(boolean use) {
    // Leaves out the scheme argument of the two-argument form.
    smmaJNI.MultiRecognizer_setUseHardwareAcceleration__SWIG_1(swigCPtr, this, use);
  }

  /**
   * Reads the enrollment from bytes instead of a file path.
   */
  public void loadEnrollment(byte[] enrollment, boolean authenticate) {
    smmaJNI.MultiRecognizer_loadEnrollment__SWIG_2(swigCPtr, this, enrollment, authenticate);
  }

  public void loadEnrollment(byte[] enrollment) {
    smmaJNI.MultiRecognizer_loadEnrollment__SWIG_3(swigCPtr, this, enrollment);
  }

}
