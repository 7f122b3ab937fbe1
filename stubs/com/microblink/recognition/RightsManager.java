package com.microblink.recognition;

/**
 * Stand-in for the recognition SDK's licence rights, which the native engine reads from an
 * accepted licence. The stand-in SDK accepts no licence ({@code MicroblinkSDK.a} always refuses),
 * so the licence is never OK and no right is granted; there is no licensee and no ping interval.
 */
public final class RightsManager {
    private RightsManager() {}

    public static boolean nativeIsLicenseOk() {
        return false;
    }

    /** Whether the licence grants the right. */
    public static boolean a(Right right) {
        return false;
    }

    public static String nativeGetLicensee() {
        return null;
    }

    public static String nativeGetLicenseID() {
        return null;
    }

    /** Days between usage pings. */
    public static long nativeGetPingInterval() {
        return 0;
    }
}
