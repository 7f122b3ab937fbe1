/*
 * Stand-in for the face/voice SDK's native library (libsmma.so) behind its SWIG bridge. It is not
 * the recognition engine: it keeps the engine's objects in a table of handles, holds the values
 * that are set on them, and runs a plain session model so that the SDK's Java code runs. A
 * recognizer counts the frames it is given that carry data; an enroller is done after
 * ENROLL_FRAMES face frames and writes its user into the enrollment; an authenticator that loaded
 * an enrollment reports its first user after AUTH_FRAMES face frames. It matches no faces or
 * voices, reads no model files and carries no expiry date of its own (getSmmaExpiration() is 0).
 * Only the members that the SDK's Java code calls are here.
 */
package com.veldenia.smma;

import android.content.res.AssetManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class smmaJNI {
  public static final int ENROLL_FRAMES = 5;
  public static final int AUTH_FRAMES = 3;
  public static final String ENROLLMENT_MAGIC = "smma-stand-in-enrollment";

  /** One engine object: its kind, its values and the objects it owns. */
  public static class Node {
    public final String kind;
    public final Map<String, Object> values = new HashMap<>();
    public boolean owned;

    public Node(String kind) {
      this.kind = kind;
    }

    public synchronized Object get(String key, Object orElse) {
      Object v = values.get(key);
      return v != null ? v : orElse;
    }

    public synchronized void put(String key, Object value) {
      values.put(key, value);
    }
  }

  public static final Map<Long, Node> nodes = new ConcurrentHashMap<>();
  public static final AtomicLong nextHandle = new AtomicLong(1);
  public static String tempDir = "";
  public static AssetManager assetManager;

  public static long create(String kind) {
    return add(new Node(kind));
  }

  public static long add(Node node) {
    long handle = nextHandle.getAndIncrement();
    nodes.put(handle, node);
    return handle;
  }

  public static Node node(long handle) {
    Node node = nodes.get(handle);
    if (node == null) throw new IllegalStateException("No engine object " + handle);
    return node;
  }

  /** Objects owned by another object (its states, its result) live as long as their owner. */
  public static void release(long handle) {
    Node node = nodes.get(handle);
    if (node != null && !node.owned) nodes.remove(handle);
  }

  /** The handle of the object that <code>owner</code> keeps under <code>key</code>, made on first use. */
  public static synchronized long child(long owner, String key, String kind) {
    Node parent = node(owner);
    Long handle = (Long) parent.get(key, null);
    if (handle == null) {
      Node node = new Node(kind);
      node.owned = true;
      handle = add(node);
      parent.put(key, handle);
    }
    return handle;
  }

  /* Names of the engine's enumerations, by value. */
  public static final Map<String, String[]> NAMES = new HashMap<>();
  static {
    NAMES.put("mode", new String[] {"none", "voice", "face", "voice_face"});
    NAMES.put("livenessType", new String[] {"none", "passive", "", "", "challenge"});
    NAMES.put("livenessResult", new String[] {"spoof", "live"});
    NAMES.put("securityLevel", new String[] {"", "lowest", "low", "medium", "high", "highest"});
    NAMES.put("combinationMethod", new String[] {"default", "require_all", "require_any"});
    NAMES.put("loadCompatibility", new String[] {"compatible", "regenerate", "incompatible"});
    NAMES.put("faceStatus", new String[] {"good", "ok", "poor", "no_face"});
    NAMES.put("lightStatus", new String[] {"good", "ok", "dim", "too_dark"});
    NAMES.put("noiseStatus", new String[] {"good", "ok", "noisy", "too_noisy"});
    NAMES.put("challengeStatus", new String[] {"none", "follow", "fail", "success"});
  }

  public static String name(String enumName, int value) {
    String[] names = NAMES.get(enumName);
    if (names != null && value >= 0 && value < names.length && !names[value].isEmpty()) return names[value];
    return String.valueOf(value);
  }

  public static int value(String enumName, String name) {
    String[] names = NAMES.get(enumName);
    if (names != null) {
      int i = Arrays.asList(names).indexOf(name);
      if (i >= 0 && !name.isEmpty()) return i;
    }
    return Integer.parseInt(name);
  }

  /** The stand-in needs no native library; this takes the place of System.loadLibrary. */
  public static void loadLibrary(String name) {
  }

  // ---- library ----

  public static String getSmmaVersion() {
    return "stand-in";
  }

  public static String getSmmamVersion() {
    return "stand-in";
  }

  public static String getSmmaCopyright() {
    return "";
  }

  public static long getSmmaExpiration() {
    return 0;
  }

  public static boolean isSmmaExpired() {
    long expiration = getSmmaExpiration();
    return expiration != 0 && System.currentTimeMillis() > expiration;
  }

  public static void overrideTempDir(String a0) {
    tempDir = a0;
  }

  public static void saveAssetManager(AssetManager a0) {
    assetManager = a0;
  }

  public static boolean isSingleMode(int a0) {
    return a0 == 1 || a0 == 2;
  }

  public static int[] getAllSecurityLevels() {
    return new int[] {1, 2, 3, 4, 5};
  }

  // ---- descriptors and data ----

  /**
   * The callers give (rows, cols, rotation, mirror, image type): the third value is the
   * orientation and the fifth the type (11 is NV21).
   */
  public static long new_ImageDescriptor__SWIG_1(int a0, int a1, int a2, boolean a3, int a4) {
    long handle = new_ImageDescriptor__SWIG_2(a0, a1, a4, a3);
    node(handle).put("orientation", a2);
    return handle;
  }

  public static long new_ImageDescriptor__SWIG_2(int a0, int a1, int a2, boolean a3) {
    long handle = new_ImageDescriptor__SWIG_3(a0, a1, a2);
    node(handle).put("mirror", a3);
    return handle;
  }

  public static long new_ImageDescriptor__SWIG_3(int a0, int a1, int a2) {
    long handle = new_ImageDescriptor__SWIG_4(a0, a1);
    node(handle).put("type", a2);
    return handle;
  }

  public static long new_ImageDescriptor__SWIG_4(int a0, int a1) {
    long handle = create("ImageDescriptor");
    node(handle).put("rows", a0);
    node(handle).put("cols", a1);
    return handle;
  }

  public static long new_ImageDescriptor__SWIG_5(long a0, ImageDescriptor a1) {
    return copy(a0);
  }

  public static void ImageDescriptor_setImageType(long a0, ImageDescriptor a1, int a2) {
    node(a0).put("type", a2);
  }

  public static long new_AudioDescriptor__SWIG_1(int a0, long a1, int a2) {
    long handle = create("AudioDescriptor");
    node(handle).put("numChannels", a0);
    node(handle).put("sampleSize", a1);
    node(handle).put("sampleRate", a2);
    return handle;
  }

  public static long new_AudioDescriptor__SWIG_2(long a0, AudioDescriptor a1) {
    return copy(a0);
  }

  public static long new_DataDescriptor__SWIG_1(long a0, DataDescriptor a1) {
    return copy(a0);
  }

  public static long copy(long handle) {
    Node from = node(handle);
    Node to = new Node(from.kind);
    synchronized (from) {
      to.values.putAll(from.values);
    }
    return add(to);
  }

  public static long container(String kind, long timestamp, byte[] data, long descriptor) {
    long handle = create(kind);
    Node node = node(handle);
    node.put("timestampMS", timestamp);
    node.put("data", data != null ? data.clone() : new byte[0]);
    node.put("descriptor", copy(descriptor));
    return handle;
  }

  public static long makeImageContainer__SWIG_0(long a0, byte[] a1, long a2, ImageDescriptor a3, long a4) {
    return container("ImageContainer", a0, a1, a2);
  }

  public static long makeImageContainer__SWIG_1(long a0, byte[] a1, long a2, ImageDescriptor a3) {
    return container("ImageContainer", a0, a1, a2);
  }

  public static long makeAudioContainer(long a0, byte[] a1, long a2, AudioDescriptor a3) {
    return container("AudioContainer", a0, a1, a2);
  }

  public static long makeReferenceAudioContainer(long a0, byte[] a1, long a2, AudioDescriptor a3) {
    return container("AudioContainer", a0, a1, a2);
  }

  public static void delete_ImageContainer(long a0) {
    deleteContainer(a0);
  }

  public static void delete_AudioContainer(long a0) {
    deleteContainer(a0);
  }

  public static void delete_DataContainer(long a0) {
    deleteContainer(a0);
  }

  public static void deleteContainer(long handle) {
    Node node = nodes.get(handle);
    if (node != null && node.get("descriptor", null) != null) release((Long) node.get("descriptor", 0L));
    release(handle);
  }

  public static byte[] DataContainer_getData(long a0, DataContainer a1) {
    return (byte[]) node(a0).get("data", new byte[0]);
  }

  public static long DataContainer_getDataSize(long a0, DataContainer a1) {
    return DataContainer_getData(a0, a1).length;
  }

  public static long DataContainer_getDataDescriptor(long a0, DataContainer a1) {
    return copy((Long) node(a0).get("descriptor", 0L));
  }

  public static long ImageContainer_getImageDescriptor(long a0, ImageContainer a1) {
    return copy((Long) node(a0).get("descriptor", 0L));
  }

  public static long AudioContainer_getAudioDescriptor(long a0, AudioContainer a1) {
    return copy((Long) node(a0).get("descriptor", 0L));
  }

  // ---- recognizers ----

  public static long new_MultiAuthenticator() {
    return create("MultiAuthenticator");
  }

  public static long new_MultiEnroller() {
    return create("MultiEnroller");
  }

  public static void delete_MultiAuthenticator(long a0) {
    deleteRecognizer(a0);
  }

  public static void delete_MultiEnroller(long a0) {
    deleteRecognizer(a0);
  }

  public static void delete_MultiRecognizer(long a0) {
    deleteRecognizer(a0);
  }

  public static void delete_Recognizer(long a0) {
    deleteRecognizer(a0);
  }

  public static void deleteRecognizer(long handle) {
    Node node = nodes.remove(handle);
    if (node == null) return;
    for (String key : new String[] {"faceState", "voiceState", "authenticationResult"}) {
      Long child = (Long) node.get(key, null);
      if (child != null) {
        Node state = nodes.remove(child);
        Long challenge = state != null ? (Long) state.get("challengeState", null) : null;
        if (challenge != null) nodes.remove(challenge);
      }
    }
  }

  public static long MultiRecognizer_getFaceRecognizerState(long a0, MultiRecognizer a1) {
    return child(a0, "faceState", "FaceRecognizerState");
  }

  public static long MultiRecognizer_getVoiceRecognizerState(long a0, MultiRecognizer a1) {
    return child(a0, "voiceState", "VoiceRecognizerState");
  }

  public static long FaceRecognizerState_getFaceLivenessChallengeState(long a0, FaceRecognizerState a1) {
    return child(a0, "challengeState", "FaceLivenessChallengeState");
  }

  public static long MultiAuthenticator_getAuthenticationResult(long a0, MultiAuthenticator a1) {
    return child(a0, "authenticationResult", "AuthenticationResult");
  }

  public static boolean MultiAuthenticator_hasAuthenticationResult(long a0, MultiAuthenticator a1) {
    return !((String) node(MultiAuthenticator_getAuthenticationResult(a0, a1)).get("user", "")).isEmpty();
  }

  public static void FaceRecognizerState_setLivenessType__SWIG_0(long a0, FaceRecognizerState a1, int a2, int a3) {
    node(a0).put("livenessType", a2);
    node(a0).put("livenessSecurityLevel", a3);
  }

  public static void FaceRecognizerState_setLivenessType__SWIG_1(long a0, FaceRecognizerState a1, int a2) {
    node(a0).put("livenessType", a2);
  }

  public static void Recognizer_start(long a0, Recognizer a1) {
    start(a0);
  }

  public static void MultiRecognizer_start(long a0, MultiRecognizer a1) {
    start(a0);
  }

  public static void MultiEnroller_start(long a0, MultiEnroller a1) {
    start(a0);
  }

  /** A started recognizer counts its frames from zero. */
  public static void start(long handle) {
    Node node = node(handle);
    node.put("started", true);
    node.put("frames1", 0);
    node.put("frames2", 0);
  }

  public static void Recognizer_stop(long a0, Recognizer a1) {
    node(a0).put("started", false);
  }

  public static void MultiRecognizer_stop(long a0, MultiRecognizer a1) {
    node(a0).put("started", false);
  }

  public static void MultiEnroller_stop(long a0, MultiEnroller a1) {
    node(a0).put("started", false);
  }

  public static void MultiAuthenticator_stop(long a0, MultiAuthenticator a1) {
    node(a0).put("started", false);
  }

  public static boolean Recognizer_isStarted(long a0, Recognizer a1) {
    return (Boolean) node(a0).get("started", false);
  }

  public static boolean MultiRecognizer_isStarted(long a0, MultiRecognizer a1) {
    return (Boolean) node(a0).get("started", false);
  }

  /** The modes come from the model files' names (face-..., voice-...). */
  public static void loadModels(long handle, String[] paths) {
    int modes = 0;
    for (String path : paths) {
      if (path == null) continue;
      String name = new java.io.File(path).getName();
      if (name.startsWith("face-")) modes |= 2;
      if (name.startsWith("voice-")) modes |= 1;
    }
    node(handle).put("modes", modes);
  }

  /** Users held by an enrollment: the stand-in's header line, then one user a line. */
  public static List<String> readUsers(byte[] enrollment) {
    List<String> users = new ArrayList<>();
    if (enrollment == null || enrollment.length == 0) return users;
    String[] lines = new String(enrollment, StandardCharsets.UTF_8).split("\n");
    if (!lines[0].equals(ENROLLMENT_MAGIC)) throw new IllegalArgumentException("Not an enrollment");
    for (int i = 1; i < lines.length; i++) {
      if (!lines[i].isEmpty()) users.add(lines[i]);
    }
    return users;
  }

  public static byte[] writeUsers(List<String> users) {
    StringBuilder text = new StringBuilder(ENROLLMENT_MAGIC);
    for (String user : users) text.append('\n').append(user);
    return text.toString().getBytes(StandardCharsets.UTF_8);
  }

  @SuppressWarnings("unchecked")
  public static List<String> users(long handle) {
    return (List<String>) node(handle).get("users", new ArrayList<String>());
  }

  public static void load(long handle, String[] paths, byte[] enrollment) {
    loadModels(handle, paths);
    node(handle).put("users", readUsers(enrollment));
  }

  public static void MultiRecognizer_load__SWIG_1(long a0, MultiRecognizer a1, String[] a2, byte[] a3) {
    load(a0, a2, a3);
  }

  public static void MultiAuthenticator_load__SWIG_1(long a0, MultiAuthenticator a1, String[] a2, byte[] a3) {
    load(a0, a2, a3);
  }

  public static void MultiEnroller_load__SWIG_1(long a0, MultiEnroller a1, String[] a2, byte[] a3) {
    load(a0, a2, a3);
  }

  public static int MultiRecognizer_canLoad__SWIG_1(long a0, MultiRecognizer a1, String[] a2, byte[] a3) {
    try {
      readUsers(a3);
      return 0;
    } catch (IllegalArgumentException e) {
      return 2;
    }
  }

  public static boolean MultiRecognizer_usesMode(long a0, MultiRecognizer a1, int a2) {
    return (MultiRecognizer_getModes(a0, a1) & a2) == a2;
  }

  public static int MultiRecognizer_getModes(long a0, MultiRecognizer a1) {
    return (Integer) node(a0).get("modes", 0);
  }

  public static String[] MultiRecognizer_getUsers(long a0, MultiRecognizer a1) {
    return users(a0).toArray(new String[0]);
  }

  public static void MultiEnroller_unEnrollUser(long a0, MultiEnroller a1, String a2) {
    users(a0).remove(a2);
  }

  /**
   * Counts a frame that carries data, updates the face or voice state, and decides the enrollment
   * or the authentication once every mode in use has had its frames.
   */
  public static void MultiRecognizer_processData(long a0, MultiRecognizer a1, int a2, long a3, DataContainer a4) {
    Node recognizer = node(a0);
    byte[] data = (byte[]) node(a3).get("data", new byte[0]);
    if (data.length == 0) return;
    int frames = (Integer) recognizer.get("frames" + a2, 0) + 1;
    recognizer.put("frames" + a2, frames);
    int modes = (Integer) recognizer.get("modes", 0);
    boolean enroller = recognizer.kind.equals("MultiEnroller");
    int needed = enroller ? ENROLL_FRAMES : AUTH_FRAMES;
    boolean done = modes != 0;
    for (int mode : new int[] {1, 2}) {
      if ((modes & mode) != 0 && (Integer) recognizer.get("frames" + mode, 0) < needed) done = false;
    }
    if (a2 == 2) {
      Node face = node(child(a0, "faceState", "FaceRecognizerState"));
      face.put("faceStatus", 0);
      face.put("lightStatus", 0);
      face.put("done", frames >= needed);
    } else if (a2 == 1) {
      Node voice = node(child(a0, "voiceState", "VoiceRecognizerState"));
      voice.put("noiseStatus", 0);
      voice.put("done", frames >= needed);
    }
    if (!done) return;
    if (enroller) {
      recognizer.put("enrollmentDone", true);
    } else if (!users(a0).isEmpty()) {
      Node result = node(child(a0, "authenticationResult", "AuthenticationResult"));
      result.put("user", users(a0).get(0));
      result.put("modes", modes);
    }
  }

  public static boolean MultiEnroller_isEnrollmentDone(long a0, MultiEnroller a1) {
    return (Boolean) node(a0).get("enrollmentDone", false);
  }

  /** The loaded users, with the current user once its enrollment is done. */
  public static byte[] MultiEnroller_getEnrollment(long a0, MultiEnroller a1) {
    List<String> users = new ArrayList<>(users(a0));
    String user = (String) node(a0).get("currUser", "");
    if (MultiEnroller_isEnrollmentDone(a0, a1) && !user.isEmpty() && !users.contains(user)) users.add(user);
    return writeUsers(users);
  }

  public static byte[] MultiEnroller_regenerate__SWIG_2(long a0, MultiEnroller a1, String[] a2, byte[] a3, byte[] a4, String a5) {
    return writeUsers(readUsers(a4));
  }

  public static byte[] MultiEnroller_regenerate__SWIG_3(long a0, MultiEnroller a1, String[] a2, byte[] a3, byte[] a4) {
    return writeUsers(readUsers(a4));
  }

  public static boolean AuthenticationResult_getIsAuthentic(long a0, AuthenticationResult a1, int a2) {
    return !((String) node(a0).get("user", "")).isEmpty() && ((Integer) node(a0).get("modes", 0) & a2) == a2;
  }

  public static boolean AuthenticationResult_getAllModesValid(long a0, AuthenticationResult a1) {
    return !((String) node(a0).get("user", "")).isEmpty();
  }

  public static String AuthenticationResult_toString(long a0, AuthenticationResult a1) {
    return "AuthenticationResult{user=" + node(a0).get("user", "") + "}";
  }

  // ---- the other members: a value stored on the object, or the type's empty value (the stand-in
  // reads and writes no media, image or data-store files) ----

  public static String AVDataStore_getMediaPropertyFile(long a0, AVDataStore a1, String a2) { return ""; }
  public static String AVDataStore_getPath(long a0, AVDataStore a1) { return (String) node(a0).get("path", ""); }
  public static String AVDataStore_getRandomSession__SWIG_0(long a0, AVDataStore a1, String a2, String a3) { return ""; }
  public static String AVDataStore_getRandomSession__SWIG_1(long a0, AVDataStore a1, String a2) { return ""; }
  public static String AVDataStore_getRandomUser__SWIG_0(long a0, AVDataStore a1, String a2) { return ""; }
  public static String AVDataStore_getRandomUser__SWIG_1(long a0, AVDataStore a1) { return (String) node(a0).get("randomUser", ""); }
  public static String[] AVDataStore_getSessionAudio(long a0, AVDataStore a1, String a2, String a3) { return new String[0]; }
  public static String[] AVDataStore_getSessionImages(long a0, AVDataStore a1, String a2, String a3) { return new String[0]; }
  public static String AVDataStore_getSessionPath(long a0, AVDataStore a1, String a2, String a3) { return ""; }
  public static String[] AVDataStore_getSessions(long a0, AVDataStore a1, String a2) { return new String[0]; }
  public static String[] AVDataStore_getUsers(long a0, AVDataStore a1) { return (String[]) node(a0).get("users", new String[0]); }
  public static void AVDataStore_loadUserSessions(long a0, AVDataStore a1, String a2) {  }
  public static String AVDataStore_readMediaProperty(long a0, AVDataStore a1, String a2, String a3) { return ""; }
  public static boolean AVDataStore_validSession(long a0, AVDataStore a1, String a2, String a3) { return false; }
  public static boolean AVDataStore_validUser(long a0, AVDataStore a1, String a2) { return false; }
  public static void AVDataStore_writeMediaProperty(long a0, AVDataStore a1, String a2, String a3, String a4) {  }
  public static byte[] AdaptationData_getMedia(long a0, AdaptationData a1, int a2) { return new byte[0]; }
  public static int AdaptationData_getModes(long a0, AdaptationData a1) { return (Integer) node(a0).get("modes", 0); }
  public static long AudioContainer_SWIGSmartPtrUpcast(long a0) { return a0; }
  public static long AudioContainer_copy__SWIG_0(long a0, AudioContainer a1, long a2) { return copy(a0); }
  public static long AudioContainer_copy__SWIG_1(long a0, AudioContainer a1) { return copy(a0); }
  public static long AudioContainer_getLengthInMS(long a0, AudioContainer a1) { return (Long) node(a0).get("lengthInMS", 0); }
  public static long AudioDescriptor_SWIGSmartPtrUpcast(long a0) { return a0; }
  public static int AudioDescriptor_getNumChannels(long a0, AudioDescriptor a1) { return (Integer) node(a0).get("numChannels", 0); }
  public static int AudioDescriptor_getSampleRate(long a0, AudioDescriptor a1) { return (Integer) node(a0).get("sampleRate", 0); }
  public static long AudioDescriptor_getSampleSize(long a0, AudioDescriptor a1) { return (Long) node(a0).get("sampleSize", 0); }
  public static boolean AudioDescriptor_isInitialized(long a0, AudioDescriptor a1) { return (Boolean) node(a0).get("initialized", false); }
  public static long AudioDescriptor_millisecondsToOffset(long a0, AudioDescriptor a1, long a2) { return 0; }
  public static long AudioDescriptor_offsetToMilliseconds(long a0, AudioDescriptor a1, long a2) { return 0; }
  public static void AudioDescriptor_setNumChannels(long a0, AudioDescriptor a1, int a2) { node(a0).put("numChannels", a2); }
  public static void AudioDescriptor_setSampleRate(long a0, AudioDescriptor a1, int a2) { node(a0).put("sampleRate", a2); }
  public static void AudioDescriptor_setSampleSize(long a0, AudioDescriptor a1, long a2) { node(a0).put("sampleSize", a2); }
  public static boolean AuthenticationResult_getIsValidForRequireAll(long a0, AuthenticationResult a1, int a2) { return false; }
  public static float AuthenticationResult_getMinModeScore(long a0, AuthenticationResult a1) { return (Float) node(a0).get("minModeScore", 0f); }
  public static int[] AuthenticationResult_getModes(long a0, AuthenticationResult a1) { return (int[]) node(a0).get("modes", new int[0]); }
  public static float AuthenticationResult_getScore(long a0, AuthenticationResult a1, int a2) { return 0f; }
  public static String AuthenticationResult_getUser(long a0, AuthenticationResult a1) { return (String) node(a0).get("user", ""); }
  public static long DataContainer_getSourceMetadata(long a0, DataContainer a1) { return (Long) node(a0).get("sourceMetadata", 0); }
  public static long DataContainer_getTimestampMS(long a0, DataContainer a1) { return (Long) node(a0).get("timestampMS", 0); }
  public static int FaceLivenessChallengeState_getChallengeFailureStatus(long a0, FaceLivenessChallengeState a1) { return (Integer) node(a0).get("challengeFailureStatus", 0); }
  public static String FaceLivenessChallengeState_getChallengeFailureStatusString__SWIG_0(long a0, FaceLivenessChallengeState a1) { return name("challengeFailureStatus", (Integer) node(a0).get("challengeFailureStatus", 0)); }
  public static String FaceLivenessChallengeState_getChallengeFailureStatusString__SWIG_1(int a0) { return name("challengeFailureStatus", a0); }
  public static int FaceLivenessChallengeState_getChallengeFeedback(long a0, FaceLivenessChallengeState a1) { return (Integer) node(a0).get("challengeFeedback", 0); }
  public static String FaceLivenessChallengeState_getChallengeFeedbackString__SWIG_0(long a0, FaceLivenessChallengeState a1) { return name("challengeFeedback", (Integer) node(a0).get("challengeFeedback", 0)); }
  public static String FaceLivenessChallengeState_getChallengeFeedbackString__SWIG_1(int a0) { return name("challengeFeedback", a0); }
  public static int FaceLivenessChallengeState_getChallengeStatus(long a0, FaceLivenessChallengeState a1) { return (Integer) node(a0).get("challengeStatus", 0); }
  public static String FaceLivenessChallengeState_getChallengeStatusString__SWIG_0(long a0, FaceLivenessChallengeState a1) { return name("challengeStatus", (Integer) node(a0).get("challengeStatus", 0)); }
  public static String FaceLivenessChallengeState_getChallengeStatusString__SWIG_1(int a0) { return name("challengeStatus", a0); }
  public static int FaceLivenessChallengeState_getChallengeTarget(long a0, FaceLivenessChallengeState a1) { return (Integer) node(a0).get("challengeTarget", 0); }
  public static String FaceLivenessChallengeState_getChallengeTargetString__SWIG_0(long a0, FaceLivenessChallengeState a1) { return name("challengeTarget", (Integer) node(a0).get("challengeTarget", 0)); }
  public static String FaceLivenessChallengeState_getChallengeTargetString__SWIG_1(int a0) { return name("challengeTarget", a0); }
  public static long FaceLivenessChallengeState_getNumberChallengeTargets(long a0, FaceLivenessChallengeState a1) { return (Long) node(a0).get("numberChallengeTargets", 0); }
  public static float FaceLivenessChallengeState_getStartDelaySeconds(long a0, FaceLivenessChallengeState a1) { return (Float) node(a0).get("startDelaySeconds", 0f); }
  public static float FaceLivenessChallengeState_getTargetTimeSeconds(long a0, FaceLivenessChallengeState a1) { return (Float) node(a0).get("targetTimeSeconds", 0f); }
  public static void FaceLivenessChallengeState_setNumberChallengeTargets(long a0, FaceLivenessChallengeState a1, long a2) { node(a0).put("numberChallengeTargets", a2); }
  public static void FaceLivenessChallengeState_setStartDelaySeconds(long a0, FaceLivenessChallengeState a1, float a2) { node(a0).put("startDelaySeconds", a2); }
  public static void FaceLivenessChallengeState_setTargetTimeSeconds(long a0, FaceLivenessChallengeState a1, float a2) { node(a0).put("targetTimeSeconds", a2); }
  public static long FaceRecognizerState_SWIGUpcast(long a0) { return a0; }
  public static void FaceRecognizerState_alternativeAuth(long a0, FaceRecognizerState a1) {  }
  public static float FaceRecognizerState_getBrightness(long a0, FaceRecognizerState a1) { return (Float) node(a0).get("brightness", 0f); }
  public static int FaceRecognizerState_getEyesOpenSecurityLevel(long a0, FaceRecognizerState a1) { return (Integer) node(a0).get("eyesOpenSecurityLevel", 0); }
  public static boolean FaceRecognizerState_getFaceEnrollFiltering(long a0, FaceRecognizerState a1) { return (Boolean) node(a0).get("faceEnrollFiltering", false); }
  public static boolean FaceRecognizerState_getFaceQualityCheck(long a0, FaceRecognizerState a1) { return (Boolean) node(a0).get("faceQualityCheck", false); }
  public static int FaceRecognizerState_getFaceStatus(long a0, FaceRecognizerState a1) { return (Integer) node(a0).get("faceStatus", 0); }
  public static String FaceRecognizerState_getFaceStatusString__SWIG_0(long a0, FaceRecognizerState a1) { return name("faceStatus", (Integer) node(a0).get("faceStatus", 0)); }
  public static String FaceRecognizerState_getFaceStatusString__SWIG_1(int a0) { return name("faceStatus", a0); }
  public static int FaceRecognizerState_getInitialSkipFrames(long a0, FaceRecognizerState a1) { return (Integer) node(a0).get("initialSkipFrames", 0); }
  public static int FaceRecognizerState_getLightStatus(long a0, FaceRecognizerState a1) { return (Integer) node(a0).get("lightStatus", 0); }
  public static String FaceRecognizerState_getLightStatusString__SWIG_0(long a0, FaceRecognizerState a1) { return name("lightStatus", (Integer) node(a0).get("lightStatus", 0)); }
  public static String FaceRecognizerState_getLightStatusString__SWIG_1(int a0) { return name("lightStatus", a0); }
  public static int FaceRecognizerState_getLivenessResult(long a0, FaceRecognizerState a1) { return (Integer) node(a0).get("livenessResult", 0); }
  public static int FaceRecognizerState_getLivenessSecurityLevel(long a0, FaceRecognizerState a1) { return (Integer) node(a0).get("livenessSecurityLevel", 0); }
  public static int FaceRecognizerState_getLivenessType(long a0, FaceRecognizerState a1) { return (Integer) node(a0).get("livenessType", 0); }
  public static long FaceRecognizerState_getNumEnrollments(long a0, FaceRecognizerState a1) { return (Long) node(a0).get("numEnrollments", 0); }
  public static int FaceRecognizerState_getSessionLivenessResult(long a0, FaceRecognizerState a1) { return (Integer) node(a0).get("sessionLivenessResult", 0); }
  public static int[] FaceRecognizerState_getSupportedLivenessSecurityLevels(long a0, FaceRecognizerState a1, int a2) { return new int[0]; }
  public static int FaceRecognizerState_getTrackMinFrames(long a0, FaceRecognizerState a1) { return (Integer) node(a0).get("trackMinFrames", 0); }
  public static boolean FaceRecognizerState_getUseEyesOpen(long a0, FaceRecognizerState a1) { return (Boolean) node(a0).get("useEyesOpen", false); }
  public static boolean FaceRecognizerState_isDone(long a0, FaceRecognizerState a1) { return (Boolean) node(a0).get("done", false); }
  public static boolean FaceRecognizerState_isLowLight(long a0, FaceRecognizerState a1) { return (Boolean) node(a0).get("lowLight", false); }
  public static boolean FaceRecognizerState_isOffCenter(long a0, FaceRecognizerState a1) { return (Boolean) node(a0).get("offCenter", false); }
  public static boolean FaceRecognizerState_isShaky(long a0, FaceRecognizerState a1) { return (Boolean) node(a0).get("shaky", false); }
  public static boolean FaceRecognizerState_isTooClose(long a0, FaceRecognizerState a1) { return (Boolean) node(a0).get("tooClose", false); }
  public static boolean FaceRecognizerState_isTooFar(long a0, FaceRecognizerState a1) { return (Boolean) node(a0).get("tooFar", false); }
  public static void FaceRecognizerState_resetLivenessState(long a0, FaceRecognizerState a1) {  }
  public static void FaceRecognizerState_setEyesOpenSecurityLevel(long a0, FaceRecognizerState a1, int a2) { node(a0).put("eyesOpenSecurityLevel", a2); }
  public static void FaceRecognizerState_setFaceEnrollFiltering(long a0, FaceRecognizerState a1, boolean a2) { node(a0).put("faceEnrollFiltering", a2); }
  public static void FaceRecognizerState_setFaceQualityCheck(long a0, FaceRecognizerState a1, boolean a2) { node(a0).put("faceQualityCheck", a2); }
  public static void FaceRecognizerState_setInitialSkipFrames(long a0, FaceRecognizerState a1, int a2) { node(a0).put("initialSkipFrames", a2); }
  public static void FaceRecognizerState_setTrackMinFrames(long a0, FaceRecognizerState a1, int a2) { node(a0).put("trackMinFrames", a2); }
  public static void FaceRecognizerState_setUseEyesOpen(long a0, FaceRecognizerState a1, boolean a2) { node(a0).put("useEyesOpen", a2); }
  public static long ImageContainer_SWIGSmartPtrUpcast(long a0) { return a0; }
  public static long ImageContainer_copy__SWIG_0(long a0, ImageContainer a1, long a2) { return copy(a0); }
  public static long ImageContainer_copy__SWIG_1(long a0, ImageContainer a1) { return copy(a0); }
  public static long ImageDescriptor_SWIGSmartPtrUpcast(long a0) { return a0; }
  public static int ImageDescriptor_getCols(long a0, ImageDescriptor a1) { return (Integer) node(a0).get("cols", 0); }
  public static boolean ImageDescriptor_getMirror(long a0, ImageDescriptor a1) { return (Boolean) node(a0).get("mirror", false); }
  public static int ImageDescriptor_getOrientation(long a0, ImageDescriptor a1) { return (Integer) node(a0).get("orientation", 0); }
  public static int ImageDescriptor_getRows(long a0, ImageDescriptor a1) { return (Integer) node(a0).get("rows", 0); }
  public static int ImageDescriptor_getType(long a0, ImageDescriptor a1) { return (Integer) node(a0).get("type", 0); }
  public static void ImageDescriptor_setCols(long a0, ImageDescriptor a1, int a2) { node(a0).put("cols", a2); }
  public static void ImageDescriptor_setMirror(long a0, ImageDescriptor a1, boolean a2) { node(a0).put("mirror", a2); }
  public static void ImageDescriptor_setOrientation(long a0, ImageDescriptor a1, int a2) { node(a0).put("orientation", a2); }
  public static void ImageDescriptor_setRows(long a0, ImageDescriptor a1, int a2) { node(a0).put("rows", a2); }
  public static boolean ImageSequence_hasNext(long a0, ImageSequence a1) { return false; }
  public static long ImageSequence_next(long a0, ImageSequence a1) { return 0; }
  public static long ImageSequence_peek(long a0, ImageSequence a1) { return 0; }
  public static void ImageUtils_makeCenterGradientImage__SWIG_0(long a0, long a1, int a2, int a3, String a4) {  }
  public static long ImageUtils_makeCenterGradientImage__SWIG_1(long a0, long a1, int a2, int a3) { return 0; }
  public static long MultiAuthenticator_SWIGUpcast(long a0) { return a0; }
  public static long MultiAuthenticator_getAdaptationData(long a0, MultiAuthenticator a1) { return (Long) node(a0).get("adaptationData", 0); }
  public static int MultiAuthenticator_getCombinationMethod(long a0, MultiAuthenticator a1) { return (Integer) node(a0).get("combinationMethod", 0); }
  public static float MultiAuthenticator_getSecurityFAR(long a0, MultiAuthenticator a1, int a2) { return 0f; }
  public static float MultiAuthenticator_getSecurityFRR(long a0, MultiAuthenticator a1, int a2) { return 0f; }
  public static void MultiAuthenticator_load__SWIG_0(long a0, MultiAuthenticator a1, String[] a2, long a3) {  }
  public static void MultiAuthenticator_load__SWIG_2(long a0, MultiAuthenticator a1, String[] a2, String a3) {  }
  public static void MultiAuthenticator_setCombinationMethod(long a0, MultiAuthenticator a1, int a2) { node(a0).put("combinationMethod", a2); }
  public static void MultiAuthenticator_setSecurityFAR(long a0, MultiAuthenticator a1, int a2, float a3) {  }
  public static void MultiAuthenticator_setSecurityFRR(long a0, MultiAuthenticator a1, int a2, float a3) {  }
  public static void MultiAuthenticator_setSecurityLevel__SWIG_0(long a0, MultiAuthenticator a1, int a2) { node(a0).put("securityLevel", a2); }
  public static void MultiAuthenticator_setSecurityLevel__SWIG_1(long a0, MultiAuthenticator a1, int a2, int a3) {  }
  public static long MultiEnroller_SWIGUpcast(long a0) { return a0; }
  public static void MultiEnroller_adapt(long a0, MultiEnroller a1, int a2, String a3, long a4, AdaptationData a5) {  }
  public static boolean MultiEnroller_canAdapt(long a0, MultiEnroller a1, int a2, String a3, long a4, AdaptationData a5) { return false; }
  public static void MultiEnroller_deleteEnrollmentFile(long a0, MultiEnroller a1, int a2, String a3, String a4) {  }
  public static String MultiEnroller_getCurrUser(long a0, MultiEnroller a1) { return (String) node(a0).get("currUser", ""); }
  public static byte[] MultiEnroller_getEnrollmentFile(long a0, MultiEnroller a1, int a2, String a3, String a4) { return new byte[0]; }
  public static String[] MultiEnroller_getEnrollmentFilenames(long a0, MultiEnroller a1, int a2, String a3) { return new String[0]; }
  public static long MultiEnroller_getMaxTemplates(long a0, MultiEnroller a1, int a2) { return 0; }
  public static byte[] MultiEnroller_getMedia(long a0, MultiEnroller a1) { return (byte[]) node(a0).get("media", new byte[0]); }
  public static void MultiEnroller_loadMedia__SWIG_0(long a0, MultiEnroller a1, String a2) {  }
  public static void MultiEnroller_loadMedia__SWIG_1(long a0, MultiEnroller a1, byte[] a2) {  }
  public static void MultiEnroller_load__SWIG_0(long a0, MultiEnroller a1, String[] a2, long a3) {  }
  public static void MultiEnroller_load__SWIG_2(long a0, MultiEnroller a1, String[] a2, String a3) {  }
  public static void MultiEnroller_regenerate__SWIG_0(long a0, MultiEnroller a1, String[] a2, String a3, String a4, String a5) {  }
  public static void MultiEnroller_regenerate__SWIG_1(long a0, MultiEnroller a1, String[] a2, String a3, String a4) {  }
  public static void MultiEnroller_save(long a0, MultiEnroller a1, String a2) {  }
  public static void MultiEnroller_saveMedia(long a0, MultiEnroller a1, String a2) {  }
  public static void MultiEnroller_setCurrUser(long a0, MultiEnroller a1, String a2) { node(a0).put("currUser", a2); }
  public static void MultiEnroller_setMaxTemplates(long a0, MultiEnroller a1, int a2, long a3) {  }
  public static void MultiEnroller_setSecurityLevel(long a0, MultiEnroller a1, int a2) { node(a0).put("securityLevel", a2); }
  public static void MultiEnroller_setUserProperty(long a0, MultiEnroller a1, String a2, String a3, String a4) {  }
  public static long MultiRecognizer_SWIGUpcast(long a0) { return a0; }
  public static void MultiRecognizer_addMetadata(long a0, MultiRecognizer a1, String a2, String a3) {  }
  public static int MultiRecognizer_canLoad__SWIG_0(long a0, MultiRecognizer a1, String[] a2, String a3) { return 0; }
  public static String MultiRecognizer_getAuthStatePath(long a0, MultiRecognizer a1) { return (String) node(a0).get("authStatePath", ""); }
  public static String[] MultiRecognizer_getEnrollmentModelTypes__SWIG_0(long a0, MultiRecognizer a1, String a2) { return new String[0]; }
  public static String[] MultiRecognizer_getEnrollmentModelTypes__SWIG_1(long a0, MultiRecognizer a1, byte[] a2) { return new String[0]; }
  public static String[] MultiRecognizer_getEnrollmentModelVersions__SWIG_0(long a0, MultiRecognizer a1, String a2) { return new String[0]; }
  public static String[] MultiRecognizer_getEnrollmentModelVersions__SWIG_1(long a0, MultiRecognizer a1, byte[] a2) { return new String[0]; }
  public static long MultiRecognizer_getFeatures(long a0, MultiRecognizer a1, int a2) { return 0; }
  public static String MultiRecognizer_getHardwareAccelerationScheme(long a0, MultiRecognizer a1) { return (String) node(a0).get("hardwareAccelerationScheme", ""); }
  public static String[] MultiRecognizer_getLoadedModelTypes(long a0, MultiRecognizer a1) { return (String[]) node(a0).get("loadedModelTypes", new String[0]); }
  public static String[] MultiRecognizer_getLoadedModelVersions(long a0, MultiRecognizer a1) { return (String[]) node(a0).get("loadedModelVersions", new String[0]); }
  public static String MultiRecognizer_getLogPath(long a0, MultiRecognizer a1) { return (String) node(a0).get("logPath", ""); }
  public static long MultiRecognizer_getPlugins(long a0, MultiRecognizer a1) { return (Long) node(a0).get("plugins", 0); }
  public static String MultiRecognizer_getSessionLogPath(long a0, MultiRecognizer a1) { return (String) node(a0).get("sessionLogPath", ""); }
  public static String MultiRecognizer_getSessionMetadata(long a0, MultiRecognizer a1) { return (String) node(a0).get("sessionMetadata", ""); }
  public static boolean MultiRecognizer_getUseHardwareAcceleration(long a0, MultiRecognizer a1) { return (Boolean) node(a0).get("useHardwareAcceleration", false); }
  public static String MultiRecognizer_getUserProperty(long a0, MultiRecognizer a1, String a2, String a3) { return ""; }
  public static void MultiRecognizer_loadEnrollment__SWIG_0(long a0, MultiRecognizer a1, String a2, boolean a3) {  }
  public static void MultiRecognizer_loadEnrollment__SWIG_1(long a0, MultiRecognizer a1, String a2) {  }
  public static void MultiRecognizer_loadEnrollment__SWIG_2(long a0, MultiRecognizer a1, byte[] a2, boolean a3) {  }
  public static void MultiRecognizer_loadEnrollment__SWIG_3(long a0, MultiRecognizer a1, byte[] a2) {  }
  public static void MultiRecognizer_load__SWIG_0(long a0, MultiRecognizer a1, String[] a2, String a3) {  }
  public static void MultiRecognizer_setAuthStatePath(long a0, MultiRecognizer a1, String a2) { node(a0).put("authStatePath", a2); }
  public static void MultiRecognizer_setLogPath(long a0, MultiRecognizer a1, String a2) { node(a0).put("logPath", a2); }
  public static void MultiRecognizer_setUseHardwareAcceleration__SWIG_0(long a0, MultiRecognizer a1, boolean a2, String a3) {  }
  public static void MultiRecognizer_setUseHardwareAcceleration__SWIG_1(long a0, MultiRecognizer a1, boolean a2) { node(a0).put("useHardwareAcceleration", a2); }
  public static int RecognizerState_getMaxEnrollments(long a0, RecognizerState a1) { return (Integer) node(a0).get("maxEnrollments", 0); }
  public static String SourceMetadata_getTag(long a0, SourceMetadata a1) { return (String) node(a0).get("tag", ""); }
  public static String SourceMetadata_toString(long a0, SourceMetadata a1) { return ""; }
  public static long TOFContainer_SWIGSmartPtrUpcast(long a0) { return a0; }
  public static long TOFContainer_getConf(long a0, TOFContainer a1) { return (Long) node(a0).get("conf", 0); }
  public static long TOFContainer_getDepth__SWIG_0(long a0, TOFContainer a1, float a2) { return 0; }
  public static long TOFContainer_getDepth__SWIG_1(long a0, TOFContainer a1) { return (Long) node(a0).get("depth", 0); }
  public static long TOFContainer_getImage(long a0, TOFContainer a1, String a2, boolean a3) { return 0; }
  public static String[] TOFContainer_getImageNames() { return new String[0]; }
  public static long TOFContainer_getIr(long a0, TOFContainer a1, boolean a2) { return 0; }
  public static long TOFContainer_getIr8(long a0, TOFContainer a1, boolean a2) { return 0; }
  public static long TOFContainer_getNoise(long a0, TOFContainer a1) { return (Long) node(a0).get("noise", 0); }
  public static long TOFContainer_getPreview(long a0, TOFContainer a1) { return (Long) node(a0).get("preview", 0); }
  public static long TOFContainer_makeTOFContainer(long a0, long a1, ImageContainer a2, long a3, ImageContainer a4, long a5, ImageContainer a6, long a7, ImageContainer a8, long a9) { return 0; }
  public static long VoiceRecognizerState_SWIGUpcast(long a0) { return a0; }
  public static long[] VoiceRecognizerState_getEndpoints(long a0, VoiceRecognizerState a1) { return (long[]) node(a0).get("endpoints", new long[0]); }
  public static float VoiceRecognizerState_getEnergy(long a0, VoiceRecognizerState a1) { return (Float) node(a0).get("energy", 0f); }
  public static int VoiceRecognizerState_getMaxEnrollments(long a0, VoiceRecognizerState a1) { return (Integer) node(a0).get("maxEnrollments", 0); }
  public static int VoiceRecognizerState_getNoiseStatus(long a0, VoiceRecognizerState a1) { return (Integer) node(a0).get("noiseStatus", 0); }
  public static String VoiceRecognizerState_getNoiseStatusString__SWIG_0(long a0, VoiceRecognizerState a1) { return name("noiseStatus", (Integer) node(a0).get("noiseStatus", 0)); }
  public static String VoiceRecognizerState_getNoiseStatusString__SWIG_1(int a0) { return name("noiseStatus", a0); }
  public static long VoiceRecognizerState_getNumEndpoints(long a0, VoiceRecognizerState a1) { return (Long) node(a0).get("numEndpoints", 0); }
  public static long VoiceRecognizerState_getNumGoodEndpoints(long a0, VoiceRecognizerState a1) { return (Long) node(a0).get("numGoodEndpoints", 0); }
  public static int VoiceRecognizerState_getQualityCheckLevel(long a0, VoiceRecognizerState a1) { return (Integer) node(a0).get("qualityCheckLevel", 0); }
  public static boolean VoiceRecognizerState_isDone(long a0, VoiceRecognizerState a1) { return (Boolean) node(a0).get("done", false); }
  public static void VoiceRecognizerState_setExpectBatchAudio(long a0, VoiceRecognizerState a1, boolean a2) { node(a0).put("expectBatchAudio", a2); }
  public static void VoiceRecognizerState_setQualityCheckLevel(long a0, VoiceRecognizerState a1, int a2) { node(a0).put("qualityCheckLevel", a2); }
  public static int combinationMethodFromString(String a0) { return value("combinationMethod", a0); }
  public static String combinationMethodToString(int a0) { return name("combinationMethod", a0); }
  public static void delete_AVDataStore(long a0) { release(a0); }
  public static void delete_AdaptationData(long a0) { release(a0); }
  public static void delete_AudioDescriptor(long a0) { release(a0); }
  public static void delete_AuthenticationResult(long a0) { release(a0); }
  public static void delete_DataDescriptor(long a0) { release(a0); }
  public static void delete_FaceLivenessChallengeState(long a0) { release(a0); }
  public static void delete_FaceRecognizerState(long a0) { release(a0); }
  public static void delete_ImageDescriptor(long a0) { release(a0); }
  public static void delete_ImageSequence(long a0) { release(a0); }
  public static void delete_ImageUtils(long a0) { release(a0); }
  public static void delete_RecognizerState(long a0) { release(a0); }
  public static void delete_SourceMetadata(long a0) { release(a0); }
  public static void delete_TOFContainer(long a0) { release(a0); }
  public static void delete_VoiceRecognizerState(long a0) { release(a0); }
  public static long getAllCombinationMethods() { return 0; }
  public static long getAllImageTypes() { return 0; }
  public static long getAllLivenessResults() { return 0; }
  public static long getAllLivenessTypes() { return 0; }
  public static long getAllLoadCompatibilities() { return 0; }
  public static long getAllModes() { return 0; }
  public static String[] getFilteredDirListing__SWIG_0(String a0, String a1, String a2) { return new String[0]; }
  public static String[] getFilteredDirListing__SWIG_1(String a0, String a1, String a2, String a3) { return new String[0]; }
  public static int imageTypeFromString(String a0) { return value("imageType", a0); }
  public static String imageTypeToString(int a0) { return name("imageType", a0); }
  public static int livenessResultFromString(String a0) { return value("livenessResult", a0); }
  public static String livenessResultToString(int a0) { return name("livenessResult", a0); }
  public static int livenessTypeFromString(String a0) { return value("livenessType", a0); }
  public static String livenessTypeToString(int a0) { return name("livenessType", a0); }
  public static int loadCompatibilityFromString(String a0) { return value("loadCompatibility", a0); }
  public static String loadCompatibilityToString(int a0) { return name("loadCompatibility", a0); }
  public static long makeCameraSequence__SWIG_0(int a0, int a1) { return 0; }
  public static long makeCameraSequence__SWIG_1(int a0) { return 0; }
  public static long makeCameraSequence__SWIG_2() { return 0; }
  public static int modeFromString(String a0) { return value("mode", a0); }
  public static String modeToString(int a0) { return name("mode", a0); }
  public static long new_AVDataStore__SWIG_0(String a0, String a1) { return create("AVDataStore"); }
  public static long new_AVDataStore__SWIG_1(String a0) { return create("AVDataStore"); }
  public static long new_AudioDescriptor__SWIG_0() { return create("AudioDescriptor"); }
  public static long new_DataDescriptor__SWIG_0() { return create("DataDescriptor"); }
  public static long new_ImageDescriptor__SWIG_0() { return create("ImageDescriptor"); }
  public static long new_SourceMetadata__SWIG_0(String a0) { return create("SourceMetadata"); }
  public static long new_SourceMetadata__SWIG_1() { return create("SourceMetadata"); }
  public static long readAudio__SWIG_0(String a0, int a1, boolean a2, long a3) { return 0; }
  public static long readAudio__SWIG_1(String a0, int a1, boolean a2) { return 0; }
  public static long readAudio__SWIG_2(String a0, int a1) { return 0; }
  public static long readAudio__SWIG_3(String a0) { return 0; }
  public static long readAudio__SWIG_4(String[] a0, int a1, int a2) { return 0; }
  public static long readAudio__SWIG_5(String[] a0, int a1) { return 0; }
  public static long readAudio__SWIG_6(String[] a0) { return 0; }
  public static long readImageSequence__SWIG_0(String a0) { return 0; }
  public static long readImageSequence__SWIG_1(String[] a0) { return 0; }
  public static long readImageSequence__SWIG_2(String a0, String a1, String a2) { return 0; }
  public static long readImageSequence__SWIG_3(String a0, String a1, String a2, String a3) { return 0; }
  public static long readImage__SWIG_0(String a0, boolean a1, long a2) { return 0; }
  public static long readImage__SWIG_1(String a0, boolean a1) { return 0; }
  public static long readImage__SWIG_2(String a0) { return 0; }
  public static long readImage__SWIG_3(byte[] a0, String a1, long a2, long a3) { return 0; }
  public static long readImage__SWIG_4(byte[] a0, String a1, long a2) { return 0; }
  public static byte[] saveBitmap(long a0, ImageContainer a1) { return new byte[0]; }
  public static int securityLevelFromString(String a0) { return value("securityLevel", a0); }
  public static String securityLevelToString(int a0) { return name("securityLevel", a0); }
}
