/*
 * Exposes a native media library's static entry points to Java and prepares it for use on Android.
 * Most methods forward their arguments to the native bridge class smmaJNI. Those that receive a
 * native handle turn a zero handle into null, and otherwise wrap it in a Java container object.
 * Setup runs through init, which loads the native library, then through onInit, which checks the
 * CPU, points the native temp directory at the app cache, registers the asset manager and finally
 * sets isInitialized.
 */
package com.veldenia.smma;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused", "UnsatisfiedLinkError"})
public class smma implements smmaConstants {

  public static String version = "4.5.1";
  // Holds the asset manager last given to setAssetManager; it is null until then.
  public static AssetManager assetManager;
  // Becomes true only when onInit() runs, which onInit(Context) reaches after all its setup steps
  // pass; nothing shown resets it.
  public static boolean isInitialized = false;

  // Only on the armeabi-v7a ABI, this reads the Features line from /proc/cpuinfo and throws unless
  // neon appears among its space-separated words; other ABIs pass with no check. If getCpuInfo
  // returns an empty string, the list holds a single empty entry, so the check throws.
  public static void assertCpuSupported () {
    if (Build.CPU_ABI.equals("armeabi-v7a")) {
      String cpuFeatures = getCpuInfo("Features");
      // Trimming removes the space left after the colon; runs of spaces yield empty entries, which
      // do not affect contains.
      List<String> cpuFeatureList = Arrays.asList(cpuFeatures.trim().split(" "));
      if (!cpuFeatureList.contains("neon")) {
        throw new RuntimeException("Unsupported CPU (ARM without NEON)");
      }
    }
  }

  // Converts a combination method's name to its integer code in native code; the other FromString
  // and ToString pairs below do the same for their own kinds.
  public static int combinationMethodFromString(String arg0) {
    return smmaJNI.combinationMethodFromString(arg0);
  }

  public static String combinationMethodToString(int arg0) {
    return smmaJNI.combinationMethodToString(arg0);
  }

  // Returns a wrapper around a native list of every combination method; the getAll methods below
  // follow the same pattern for their own value kinds.
  public static SWIGTYPE_p_std__vectorT_sensory__CombinationMethod_t getAllCombinationMethods() {
    return new SWIGTYPE_p_std__vectorT_sensory__CombinationMethod_t(smmaJNI.getAllCombinationMethods(), true);
  }

  public static SWIGTYPE_p_std__vectorT_sensory__ImageType_t getAllImageTypes() {
    return new SWIGTYPE_p_std__vectorT_sensory__ImageType_t(smmaJNI.getAllImageTypes(), true);
  }

  public static SWIGTYPE_p_std__vectorT_sensory__LivenessResult_t getAllLivenessResults() {
    return new SWIGTYPE_p_std__vectorT_sensory__LivenessResult_t(smmaJNI.getAllLivenessResults(), true);
  }

  public static SWIGTYPE_p_std__vectorT_sensory__LivenessType_t getAllLivenessTypes() {
    return new SWIGTYPE_p_std__vectorT_sensory__LivenessType_t(smmaJNI.getAllLivenessTypes(), true);
  }

  public static SWIGTYPE_p_std__vectorT_sensory__LoadCompatibility_t getAllLoadCompatibilities() {
    return new SWIGTYPE_p_std__vectorT_sensory__LoadCompatibility_t(smmaJNI.getAllLoadCompatibilities(), true);
  }

  public static SWIGTYPE_p_std__vectorT_sensory__Mode_t getAllModes() {
    return new SWIGTYPE_p_std__vectorT_sensory__Mode_t(smmaJNI.getAllModes(), true);
  }

  public static int[] getAllSecurityLevels() {
    return smmaJNI.getAllSecurityLevels();
  }

  // Scans /proc/cpuinfo for the first line that starts with arg0 and contains a colon, and returns
  // the text between the first and second colon, leading whitespace kept. For example, the line
  // "Features\t: half thumb neon" with arg0 "Features" gives " half thumb neon". A missing file,
  // an I/O error or no matching line each give an empty string.
  public static String getCpuInfo(String arg0) {
    String cpuInfoPath = "/proc/cpuinfo";
    BufferedReader reader = null;
    try
    {
      File cpuInfoFile = new File(cpuInfoPath);
      boolean exists = cpuInfoFile.exists();
      if (!exists) {
        return "";
      }
      reader = new BufferedReader(new FileReader(cpuInfoFile));
      while (true)
      {
        String line = reader.readLine();
        if (line == null) {
          break;
        }
        // This is a prefix match: "Feat" would also match the Features line, and the key must sit
        // at the very start of the line.
        boolean matches = line.indexOf(arg0) == 0;
        if (!matches) {
          continue;
        }
        matches = line.contains(":");
        if (matches)
        {
          // Splits on every colon, so any text after a second colon in the value is not returned.
          String[] parts = line.split(":");
          return parts[1];
        }
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return "";
    }
    finally
    {
      // Closing runs on every exit path, including the early return on a match; a failure to close
      // is ignored so it cannot replace the result.
      if (reader != null) {
        try
        {
          reader.close();
        }
        catch (IOException ignored) {}
      }
    }
    return "";
  }

  // The three-string form; the four-string overload further down calls a separate native entry
  // point.
  public static String[] getFilteredDirListing(String arg0, String arg1, String arg2) {
    return smmaJNI.getFilteredDirListing__SWIG_0(arg0, arg1, arg2);
  }

  public static String getSmmaCopyright() {
    return smmaJNI.getSmmaCopyright();
  }

  public static long getSmmaExpiration() {
    return smmaJNI.getSmmaExpiration();
  }

  public static String getSmmaVersion() {
    return smmaJNI.getSmmaVersion();
  }

  public static String getSmmamVersion() {
    return smmaJNI.getSmmamVersion();
  }

  public static int imageTypeFromString(String arg0) {
    return smmaJNI.imageTypeFromString(arg0);
  }

  public static String imageTypeToString(int arg0) {
    return smmaJNI.imageTypeToString(arg0);
  }

  // Loads the native library by the name smma before onInit, because onInit's temp directory and
  // asset manager steps call into native code.
  public static void init(Context context) {
    smmaJNI.loadLibrary("smma");
    onInit(context);
  }

  public static boolean isSingleMode(int arg0) {
    return smmaJNI.isSingleMode(arg0);
  }

  public static boolean isSmmaExpired() {
    return smmaJNI.isSmmaExpired();
  }

  public static int livenessResultFromString(String arg0) {
    return smmaJNI.livenessResultFromString(arg0);
  }

  public static String livenessResultToString(int arg0) {
    return smmaJNI.livenessResultToString(arg0);
  }

  public static int livenessTypeFromString(String arg0) {
    return smmaJNI.livenessTypeFromString(arg0);
  }

  public static String livenessTypeToString(int arg0) {
    return smmaJNI.livenessTypeToString(arg0);
  }

  public static int loadCompatibilityFromString(String arg0) {
    return smmaJNI.loadCompatibilityFromString(arg0);
  }

  public static String loadCompatibilityToString(int arg0) {
    return smmaJNI.loadCompatibilityToString(arg0);
  }

  // A zero native handle means nothing was created, so this method and the other make and read
  // methods return null, and callers must check for it. The descriptor is passed both as its
  // native pointer and as the Java object.
  public static AudioContainer makeAudioContainer(long arg0, byte[] arg1, AudioDescriptor arg2) {
    long l = smmaJNI.makeAudioContainer(arg0, arg1, AudioDescriptor.getCPtr(arg2), arg2);
    return l == 0L ? null : new AudioContainer(l, true);
  }

  public static ImageSequence makeCameraSequence(int arg0, int arg1) {
    long l = smmaJNI.makeCameraSequence__SWIG_0(arg0, arg1);
    return l == 0L ? null : new ImageSequence(l, true);
  }

  public static ImageContainer makeImageContainer(long arg0, byte[] arg1, ImageDescriptor arg2, SWIGTYPE_p_std__shared_ptrT_sensory__SourceMetadata_t arg3) {
    long l = smmaJNI.makeImageContainer__SWIG_0(arg0, arg1, ImageDescriptor.getCPtr(arg2), arg2, SWIGTYPE_p_std__shared_ptrT_sensory__SourceMetadata_t.getCPtr(arg3));
    return l == 0L ? null : new ImageContainer(l, true);
  }

  public static AudioContainer makeReferenceAudioContainer(long arg0, byte[] arg1, AudioDescriptor arg2) {
    long l = smmaJNI.makeReferenceAudioContainer(arg0, arg1, AudioDescriptor.getCPtr(arg2), arg2);
    return l == 0L ? null : new AudioContainer(l, true);
  }

  public static int modeFromString(String arg0) {
    return smmaJNI.modeFromString(arg0);
  }

  public static String modeToString(int arg0) {
    return smmaJNI.modeToString(arg0);
  }

  // Only sets the flag; onInit(Context) calls it last, so the flag is set only after the CPU
  // check, temp directory and asset manager steps have all succeeded.
  public static void onInit() {
    isInitialized = true;
  }

  public static void overrideTempDir(String arg0) {
    smmaJNI.overrideTempDir(arg0);
  }

  public static AudioContainer readAudio(String arg0, int arg1, boolean arg2, long arg3) {
    long l = smmaJNI.readAudio__SWIG_0(arg0, arg1, arg2, arg3);
    return l == 0L ? null : new AudioContainer(l, true);
  }

  public static ImageContainer readImage(String arg0, boolean arg1, long arg2) {
    long l = smmaJNI.readImage__SWIG_0(arg0, arg1, arg2);
    return l == 0L ? null : new ImageContainer(l, true);
  }

  public static ImageSequence readImageSequence(String arg0) {
    long l = smmaJNI.readImageSequence__SWIG_0(arg0);
    return l == 0L ? null : new ImageSequence(l, true);
  }

  // Only passes the manager to native code; setAssetManager also records it in the static field.
  public static void saveAssetManager(AssetManager arg0) {
    smmaJNI.saveAssetManager(arg0);
  }

  public static byte[] saveBitmap(ImageContainer arg0) {
    return smmaJNI.saveBitmap(ImageContainer.getCPtr(arg0), arg0);
  }

  public static int securityLevelFromString(String arg0) {
    return smmaJNI.securityLevelFromString(arg0);
  }

  public static String securityLevelToString(int arg0) {
    return smmaJNI.securityLevelToString(arg0);
  }

  // Keeps the manager in the static field and also hands it to the native side through
  // saveAssetManager.
  public static void setAssetManager(AssetManager assetManager) { smma.assetManager = assetManager;
    smma.saveAssetManager(assetManager); }

  // A plain alias of overrideTempDir.
  public static void setTempDir(String arg0) {
    overrideTempDir(arg0);
  }

  // The four-string overload, which calls its own native entry point, unlike the three-string form
  // above.
  public static String[] getFilteredDirListing(String arg0, String arg1, String arg2, String arg3) {
    return smmaJNI.getFilteredDirListing__SWIG_1(arg0, arg1, arg2, arg3);
  }

  // Runs the setup steps in order. A RuntimeException from the CPU check is not caught here, so it
  // reaches the caller and leaves isInitialized false.
  public static void onInit(Context context) {
    try {
      assertCpuSupported();

      // The app's cache directory becomes the native temp directory.
      setTempDir(context.getCacheDir().toString());
      setAssetManager(context.getAssets());
      // Skipped if any earlier step throws, so a swallowed link error still leaves isInitialized
      // false while init returns normally.
      onInit();
    } catch(UnsatisfiedLinkError e) {
      /* Link errors are only re-thrown when running on Android;
         elsewhere they are ignored. */
      if (System.getProperty("java.vendor.url").equals("http://www.android.com")) {
        throw e;
      }
    }
  }

  // Loads the native library from the file path arg1 instead of by library name, then runs the
  // same setup.
  public static void init(Context arg0, String arg1) {
    java.lang.System.load(arg1);
    onInit(arg0);
  }

  // The one-argument makeCameraSequence overload calls its own native entry point; the no-argument
  // form below does the same.
  public static ImageSequence makeCameraSequence(int arg0) {
    long l = smmaJNI.makeCameraSequence__SWIG_1(arg0);
    return l == 0L ? null : new ImageSequence(l, true);
  }

  public static ImageContainer makeImageContainer(long arg0, byte[] arg1, ImageDescriptor arg2) {
    long l = smmaJNI.makeImageContainer__SWIG_1(arg0, arg1, ImageDescriptor.getCPtr(arg2), arg2);
    return l == 0L ? null : new ImageContainer(l, true);
  }

  public static AudioContainer readAudio(String arg0, int arg1, boolean arg2) {
    long l = smmaJNI.readAudio__SWIG_1(arg0, arg1, arg2);
    return l == 0L ? null : new AudioContainer(l, true);
  }

  public static ImageContainer readImage(String arg0, boolean arg1) {
    long l = smmaJNI.readImage__SWIG_1(arg0, arg1);
    return l == 0L ? null : new ImageContainer(l, true);
  }

  // The array overload calls a different native entry point than the single-string form, with the
  // same null-on-zero result.
  public static ImageSequence readImageSequence(String[] arg0) {
    long l = smmaJNI.readImageSequence__SWIG_1(arg0);
    return l == 0L ? null : new ImageSequence(l, true);
  }

  public static ImageSequence makeCameraSequence() {
    long l = smmaJNI.makeCameraSequence__SWIG_2();
    return l == 0L ? null : new ImageSequence(l, true);
  }

  public static AudioContainer readAudio(String arg0, int arg1) {
    long l = smmaJNI.readAudio__SWIG_2(arg0, arg1);
    return l == 0L ? null : new AudioContainer(l, true);
  }

  public static ImageContainer readImage(String arg0) {
    long l = smmaJNI.readImage__SWIG_2(arg0);
    return l == 0L ? null : new ImageContainer(l, true);
  }

  public static ImageSequence readImageSequence(String arg0, String arg1, String arg2) {
    long l = smmaJNI.readImageSequence__SWIG_2(arg0, arg1, arg2);
    return l == 0L ? null : new ImageSequence(l, true);
  }

  public static AudioContainer readAudio(String arg0) {
    long l = smmaJNI.readAudio__SWIG_3(arg0);
    return l == 0L ? null : new AudioContainer(l, true);
  }

  // Reads an image from a byte array; the last argument reaches native code only as its pointer.
  public static ImageContainer readImage(byte[] arg0, String arg1, long arg2, SWIGTYPE_p_std__shared_ptrT_sensory__SourceMetadata_t arg3) {
    long l = smmaJNI.readImage__SWIG_3(arg0, arg1, arg2, SWIGTYPE_p_std__shared_ptrT_sensory__SourceMetadata_t.getCPtr(arg3));
    return l == 0L ? null : new ImageContainer(l, true);
  }

  public static ImageSequence readImageSequence(String arg0, String arg1, String arg2, String arg3) {
    long l = smmaJNI.readImageSequence__SWIG_3(arg0, arg1, arg2, arg3);
    return l == 0L ? null : new ImageSequence(l, true);
  }

  // Each readAudio overload that takes a String array calls its own native entry point, with the
  // same null-on-zero handling as the others.
  public static AudioContainer readAudio(String[] arg0, int arg1, int arg2) {
    long l = smmaJNI.readAudio__SWIG_4(arg0, arg1, arg2);
    return l == 0L ? null : new AudioContainer(l, true);
  }

  public static ImageContainer readImage(byte[] arg0, String arg1, long arg2) {
    long l = smmaJNI.readImage__SWIG_4(arg0, arg1, arg2);
    return l == 0L ? null : new ImageContainer(l, true);
  }

  public static AudioContainer readAudio(String[] arg0, int arg1) {
    long l = smmaJNI.readAudio__SWIG_5(arg0, arg1);
    return l == 0L ? null : new AudioContainer(l, true);
  }

  public static AudioContainer readAudio(String[] arg0) {
    long l = smmaJNI.readAudio__SWIG_6(arg0);
    return l == 0L ? null : new AudioContainer(l, true);
  }

}
