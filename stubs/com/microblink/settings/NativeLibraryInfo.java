package com.microblink.settings;

import camera.logo.LibraryInfo;
import camera.logo.LibraryInfoHolder;

/**
 * Stand-in for the recognition SDK's native library information: the native library is not in the
 * build, so it names the stand-in and no version.
 */
public final class NativeLibraryInfo {
    private NativeLibraryInfo() {}

    public static LibraryInfoHolder a() {
        return new LibraryInfoHolder(new LibraryInfo("recognition SDK stand-in", ""), "stand-in");
    }
}
