/*
 * Holds three process-wide feature flags in one shared instance, each false until its setter runs.
 */
package com.qualevik.sdk.authenticator.authenticator;

public class GlobalSettings {
    /**
     * Created eagerly and also returned by getInstance. Because the fields are public, callers can
     * change them without the setters, and nothing synchronizes reads or writes across threads.
     */
    public static final GlobalSettings INSTANCE = new GlobalSettings();
    public boolean screenCaptureEnabled;
    public boolean overlayDetectionEnabled;
    public boolean forceFingerprintAPIUsage;

    public static GlobalSettings getInstance() {
        return INSTANCE;
    }

    public boolean isForceFingerprintAPIUsage() {
        return forceFingerprintAPIUsage;
    }

    public boolean isOverlayDetectionEnabled() {
        return overlayDetectionEnabled;
    }

    public boolean isScreenCaptureEnabled() {
        return screenCaptureEnabled;
    }

    public void setForceFingerprintAPIUsage(boolean forceFingerprintAPIUsage) {
        this.forceFingerprintAPIUsage = forceFingerprintAPIUsage;
    }

    public void setOverlayDetectionEnabled(boolean overlayDetectionEnabled) {
        this.overlayDetectionEnabled = overlayDetectionEnabled;
    }

    public void setScreenCaptureEnabled(boolean screenCaptureEnabled) {
        this.screenCaptureEnabled = screenCaptureEnabled;
    }
}
