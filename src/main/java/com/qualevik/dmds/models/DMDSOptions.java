/*
 * Holds scan settings in public fields with defaults, read through getters; only a few have
 * setters, and any field may be assigned directly. licenseKey, uiOptions and imageExtensionFactors
 * start null, so readers must allow for that, while documentTypes starts as an empty mutable list
 * to fill.
 */
package com.qualevik.dmds.models;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a document scan: the recognition licence key, the document types to look for, the
 * images to return, timeouts and the edge-detection fallback, face extraction and the default
 * UI. Durations are in seconds; 0 means no limit.
 */
public class DMDSOptions {

    public String licenseKey;
    /**
     * getDocumentTypes returns this list itself, so adding to the returned list changes these
     * options.
     */
    public List<DocTypeEnum> documentTypes = new ArrayList<>();
    public DMDSDefaultUiOptions uiOptions;
    public DMDSImageExtensionFactors imageExtensionFactors;
    /**
     * EdgeDocument hands this to its DPI-based dewarp policy for the returned full document image.
     */
    public int fullDocumentImageDpi = 250;
    public boolean autoStartScanning = true;
    /**
     * EdgeDocument reads this flag when it sets up glare detection on its detector recognizer.
     */
    public boolean glareDetection = true;
    public boolean allowUnverifiedMrzResults = false;
    public DMDSBarcodeType barcodeType = DMDSBarcodeType.QR;

    public int scanningDuration = 0;
    public boolean fallbackToEdgeDetection = false;
    public int fallbackToEdgeDetectionDuration = 0;

    /**
     * faceDetection and its threshold have only getters; changing them means assigning the fields.
     */
    public boolean faceDetection = false;
    public float faceQualityScoreThreshold = 0.0f;
    /** The document image is searched for a face in this many overlapping strips. */
    public int segmentCount = 3;
    /** Overlap of neighbouring strips, as a fraction of the image side. */
    public float overlapPercent = 0.1f;

    /**
     * EdgeDocument passes both tolerances to each of its document specifications, each paired with
     * the value 1.
     */
    public float edgeDetectionLandscapeScaleTolerance = 0.1f;
    public float edgeDetectionPortraitScaleTolerance = 0.1f;
    /**
     * EdgeDocument gives this count to its document detector.
     */
    public int stableEdgeDetectionsNumber = 3;
    public boolean edgeDetectionVerticalCardScan = false;
    /**
     * 85.6 / 53.98 evaluates to about 1.586; this ratio and the height below can be replaced
     * through their setters, which store any value unchecked.
     */
    public double customEdgeDetectionAspectRatio = 85.6 / 53.98;
    public float customEdgeDetectionPhysicalHeightInInches = 2.125f;

    public void enableAutoStartScanning(boolean enabled) {
        this.autoStartScanning = enabled;
    }

    public boolean isAutoStartScanningEnabled() {
        return autoStartScanning;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public List<DocTypeEnum> getDocumentTypes() {
        return documentTypes;
    }

    public DMDSDefaultUiOptions getUiOptions() {
        return uiOptions;
    }

    public DMDSImageExtensionFactors getImageExtensionFactors() {
        return imageExtensionFactors;
    }

    public int getFullDocumentImageDpi() {
        return fullDocumentImageDpi;
    }

    public boolean isGlareDetectionEnabled() {
        return glareDetection;
    }

    public boolean isAllowUnverifiedMrzResults() {
        return allowUnverifiedMrzResults;
    }

    public DMDSBarcodeType getBarcodeType() {
        return barcodeType;
    }

    public int getScanningDuration() {
        return scanningDuration;
    }

    public boolean isFallbackToEdgeDetection() {
        return fallbackToEdgeDetection;
    }

    public int getFallbackToEdgeDetectionDuration() {
        return fallbackToEdgeDetectionDuration;
    }

    public boolean isFaceDetectionEnabled() {
        return faceDetection;
    }

    public float getFaceQualityScoreThreshold() {
        return faceQualityScoreThreshold;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public float getOverlapPercent() {
        return overlapPercent;
    }

    public float getEdgeDetectionLandscapeScaleTolerance() {
        return edgeDetectionLandscapeScaleTolerance;
    }

    public float getEdgeDetectionPortraitScaleTolerance() {
        return edgeDetectionPortraitScaleTolerance;
    }

    public int getStableEdgeDetectionsNumber() {
        return stableEdgeDetectionsNumber;
    }

    public boolean isEdgeDetectionVerticalCardScan() {
        return edgeDetectionVerticalCardScan;
    }

    public double getCustomEdgeDetectionAspectRatio() {
        return customEdgeDetectionAspectRatio;
    }

    public void setCustomEdgeDetectionAspectRatio(double aspectRatio) {
        this.customEdgeDetectionAspectRatio = aspectRatio;
    }

    public float getCustomEdgeDetectionPhysicalHeightInInches() {
        return customEdgeDetectionPhysicalHeightInInches;
    }

    public void setCustomEdgeDetectionPhysicalHeightInInches(float heightInInches) {
        this.customEdgeDetectionPhysicalHeightInInches = heightInInches;
    }
}
