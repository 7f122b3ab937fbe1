/*
 * Keeps a cached best-known Location for the location extension. A listener registered with
 * Android's LocationManager fills it from the network provider and, when fine permission is
 * granted, from GPS. start registers that listener and records an optional ILocationListener,
 * which is told on the main thread when the first fix is accepted; stop unregisters and clears
 * that state. Every incoming fix passes through isBetterLocation, whose time threshold is the
 * update interval guarded by lock. The getters return sentinel values until a fix exists.
 */
package com.qualevik.fido.client.sdk.exts;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qualevik.fido.client.sdk.core.ILocationListener;

/**
 * A singleton that maintains up to date location data from the location service.
 */
public class LocationTracker {

    private static LocationTracker instance;

    private LocationListener locationListener;
    private LocationManager locationManager;

    private Location lastLocation = null;
    private boolean started = false;
    /**
     * Set on the first accepted fix and reset by stop, so after a restart the live notification
     * waits for a fresh fix.
     */
    private boolean serviceLive = false;
    private Object lock = new Object();
    /**
     * Milliseconds by which a new fix must be newer or older than the cached one to be accepted or
     * rejected on time alone. LocationExtension keeps it in step with its setting.
     */
    private int updateIntervalMs = 15000;
    private ILocationListener listener = null;

    /**
     * Listener to build a local cache
     */
    private class LocationUpdateListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            // Updates are requested on the main looper in start, so this callback runs on the main
            // thread. Only the first accepted fix after start triggers the live notification.
            if(isBetterLocation(location)) {
                lastLocation = location;

                if(!serviceLive) {
                    serviceLive = true;
                    notifyListenerLive();
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    private LocationTracker(){
        locationListener = new LocationUpdateListener();
    }

    public static LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    /**
     * Start receiving location events
     * @param context - Android context
     * @param listener - invoked when the service becomes live
     * @return - true if at least network or high accuracy location is available.
     */
    public synchronized boolean start(Context context, ILocationListener listener) {
        // A repeated start does not register again. The caller is told at once if a fix has
        // already arrived; otherwise its listener is kept for later and replaces any listener
        // still waiting.
        if (started) {
            if (listener != null) {
                // if service already live, call through immediately
                if (serviceLive) {
                    listener.onLocationServiceLive();
                }
                else {
                    this.listener = listener;
                }
            }
            return true;
        }

        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The negated condition holds when at least one of fine or coarse location permission
            // is granted. With neither, nothing is registered and false is returned.
            if(!((androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))) {
                if (locationManager != null) {
                    boolean networkEnabled = false;
                    boolean gpsEnabled = false;

                    if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
                        networkEnabled = true;
                    }

                    // GPS needs fine permission, so with coarse permission alone the tracker uses
                    // only the network provider.
                    if ((androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
                        gpsEnabled = true;
                    }
                    // started stays false when neither provider is enabled, so a later call
                    // retries registration instead of taking the early return.
                    started = networkEnabled || gpsEnabled;
                    if (listener != null && started) {
                        this.listener = listener;
                    }
                }
            }
        } catch (Exception e) {
            // A failure while registering is logged, not thrown, and start then returns whatever
            // started holds.
            Log.e(LocationTracker.class.getSimpleName(), e.getMessage());
        }

        return started;
    }

    private void notifyListenerLive() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The listener is read when the posted task runs, so a listener set after
                    // posting is the one called. Clearing it afterwards makes the notification
                    // one-shot.
                    ILocationListener current = listener;
                    if (current != null) {
                        current.onLocationServiceLive();
                        listener = null;
                    }
                }
            });
        }
    }

    public synchronized void stop(Context context) {
        if(locationListener != null && locationManager != null) {
            if ((androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) || (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                locationManager.removeUpdates(locationListener);
                listener = null;
                started = false;
                serviceLive = false;
            }
        }
    }

    /**
     * Purpose of this method is to compare the current provided location with the previously stored
     * location in order to determine whether the new lcation should be used.
     * @param location The current location provided by location service
     * @return             whether to use the given location when location service get update
     */
    protected boolean isBetterLocation(Location location) {

        //New location is better if:
        // 1. We have no previous location
        if (lastLocation == null) {
            return true;
        }

        // Worked example with the default of 15000 ms: a fix 20000 ms newer is accepted at once,
        // one 20000 ms older is rejected, and one 5000 ms newer goes on to the accuracy rules.
        long timeDelta = location.getTime() - lastLocation.getTime();
        boolean isSignificantlyNewer;
        boolean isSignificantlyOlder;
        synchronized (lock) {
            isSignificantlyNewer = timeDelta > updateIntervalMs;
            isSignificantlyOlder = timeDelta < -updateIntervalMs;
        }
        boolean isNewer = timeDelta > 0;

        // 2. New location is newer than the previous one by more than updateInterval
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // calculate accuracy difference
        int accuracyDelta = (int) (location.getAccuracy() - lastLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // For example, a cached 10 m against a new 150 m gives 140: less accurate but not
        // significantly, so rule 5 still accepts a newer fix from the same provider. A new 250 m
        // gives 240 and is rejected.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        boolean isFromSameProvider = sameProvider(location.getProvider(), lastLocation.getProvider());

        // 3. More accurate
        if (isMoreAccurate) {
            return true;
        }
        // 4. Newer and not less accurate
        else if (isNewer && !isLessAccurate) {
            return true;
        }

        // 5. Newer and not significantly less accurate with same provider
        else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /** Checks whether two providers are the same */
    private boolean sameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    public double getLongitude() {
        if (lastLocation != null) {
            return lastLocation.getLongitude();
        }
        // Float.MAX_VALUE, widened to double, marks that no fix exists; LocationExtension compares
        // against the same constant.
        return Float.MAX_VALUE;
    }

    public double getLatitude() {
        if (lastLocation != null) {
            return lastLocation.getLatitude();
        }
        return Float.MAX_VALUE;
    }

    public long getLastFixTime() {
        if (lastLocation != null) {
            return lastLocation.getTime();
        }
        return Long.MIN_VALUE;
    }

    public int getUpdateInterval() {
        synchronized (lock) {
            return updateIntervalMs;
        }
    }

    public void setUpdateInterval(int interval) {
        synchronized (lock) {
            updateIntervalMs = interval;
        }
    }

}
