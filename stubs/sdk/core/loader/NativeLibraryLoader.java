package sdk.core.loader;

/**
 * Stand-in for the recognition SDK's native library loader. The native engine library is not
 * part of this build: loading it is tried once, and when it is missing the recognizers that
 * declare {@code native} methods fail on their first native call, as they would on a device
 * without the library. The stand-in recognizers in stubs/ need no library.
 */
public final class NativeLibraryLoader {

    private static boolean tried;
    private static boolean loaded;

    private NativeLibraryLoader() {}

    public static synchronized void ensureLoaded() {
        if (tried) return;
        tried = true;
        try {
            System.loadLibrary("RecognitionEngine");
            loaded = true;
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
        }
    }

    public static synchronized boolean isLoaded() {
        return loaded;
    }
}
