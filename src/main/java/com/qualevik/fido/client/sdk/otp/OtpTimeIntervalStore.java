package com.qualevik.fido.client.sdk.otp;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.impl.SdkState;
import com.qualevik.sdk.authenticator.data.StorageUtils;

/**
 * Utility to store OOTP time interval in the default storage.
 *
 */
public class OtpTimeIntervalStore {

    private static final String OTP_TIME_INTERVAL_KEY = "ootpTimeInterval";
    /**
     * An in-memory copy of the stored value; it is filled lazily from storage, and a stored value
     * replaces it.
     */
    public static String cachedInterval = null;

    public static void storeTimeInterval(Bundle extensions) throws Exception {

        if (extensions != null) {
            // A missing time step leaves both the stored and the cached value unchanged.
            String interval = extensions.getString("ootpTimeStep");
            if (interval != null) {
                StorageUtils.getDefaultStorage(SdkState.getInstance().getContext()).write(OTP_TIME_INTERVAL_KEY, interval);
                cachedInterval = interval;
            }
        }

    }

    public static int getTimeInterval() throws Exception {

        if (cachedInterval == null) {
            // Defaults to 60 seconds when nothing has been stored.
            cachedInterval = StorageUtils.getDefaultStorage(SdkState.getInstance().getContext()).read(OTP_TIME_INTERVAL_KEY, "60");
        }
        // A non-numeric value throws NumberFormatException here.
        return Integer.parseInt(cachedInterval);

    }

    public static void removeTimeInterval() throws Exception {

        // The in-memory cache is not cleared, so getTimeInterval keeps returning the old value
        // until the process restarts.
        StorageUtils.getDefaultStorage(SdkState.getInstance().getContext()).remove(OTP_TIME_INTERVAL_KEY);

    }

}
