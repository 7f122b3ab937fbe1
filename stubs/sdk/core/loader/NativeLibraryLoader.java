package sdk.core.loader;

/**
 * Stand-in for the recognition SDK's native library loader. The native engine library is not part
 * of this build, so there is nothing to load: the recognizers of the tree that declare
 * {@code native} methods fail on their first native call, as they would on a device without the
 * library. The stand-in recognizers in stubs/ need no library.
 */
public final class NativeLibraryLoader {

    private NativeLibraryLoader() {}

    public static void ensureLoaded() {}
}
