/*
 * Sends the last known device position when the com.qualevik.sdk.location option is true, reading
 * cached coordinates from the LocationTracker singleton. Each call first copies the configured
 * update interval into the tracker, which uses it to judge when a newer fix replaces the cached
 * one.
 */
package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.OperationState;
import com.qualevik.fido.client.sdk.log.Logger;

/**
 * A specific <code>ExtensionProvider</code> implementation for
 * the com.qualevik.sdk.location extension.
 */
public class LocationExtension implements ExtensionProvider {

    private ExtensionRegistry settings = ExtensionSettings.getSettings();

    private static String locationUnavailable = "LOCATION_UNAVAILABLE";

    @Override
    public Bundle buildResponse(OperationState state) {
        refreshUpdateInterval();
        Bundle responseBundle = null;
        boolean locationEnabled = Boolean.parseBoolean(settings.getStringOrDefault("com.qualevik.sdk.location", "false"));
        if (locationEnabled) {
            String locationPayload = locationUnavailable;
            double latitude = LocationTracker.getInstance().getLatitude();
            double longitude = LocationTracker.getInstance().getLongitude();
            long timestamp = LocationTracker.getInstance().getLastFixTime();
            // Until it holds a fix, the tracker returns Float.MAX_VALUE for both coordinates and
            // Long.MIN_VALUE for the time, so the payload keeps the LOCATION_UNAVAILABLE text.
            // Otherwise the payload is latitude, longitude and fix time joined by commas, such as
            // 51.5,-0.12 followed by the time.
            if(latitude != Float.MAX_VALUE && longitude != Float.MAX_VALUE && timestamp != Long.MIN_VALUE) {
                locationPayload = Double.toString(latitude) + "," + Double.toString(longitude) + "," + Long.toString(timestamp);
            }
            responseBundle = new Bundle();
            responseBundle.putString("com.qualevik.sdk.response.location", locationPayload);
        }
        return responseBundle;
    }

    /**
     * Sync data in LocationTracker with registry
     */
    protected void refreshUpdateInterval() {
        int currentLocationUpdateTime = LocationTracker.getInstance().getUpdateInterval();
        int configLocationUpadteTime;
        String configLocationUpadteTimeAsStr = settings.getStringOrDefault("com.qualevik.sdk.location.updateTime", null);
        // With no option set the interval is 15000 ms, the tracker's own default, so an
        // unconfigured app leaves the tracker unchanged.
        if (configLocationUpadteTimeAsStr == null) {
            configLocationUpadteTime = 15000;
        }
        else {
            try {
                configLocationUpadteTime = Integer.parseInt(configLocationUpadteTimeAsStr);
            } catch(Exception e) {
                String errMessage = "Invalid location update timespan: " + configLocationUpadteTimeAsStr;
                Logger.error(errMessage);
                // A non-numeric value such as "15s" is logged and rethrown, so buildResponse fails
                // rather than falling back to a default.
                throw new RuntimeException(errMessage, e);
            }
        }
        if (currentLocationUpdateTime != configLocationUpadteTime) {
            LocationTracker.getInstance().setUpdateInterval(configLocationUpadteTime);
        }
    }
}
