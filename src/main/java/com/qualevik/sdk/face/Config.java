/*
 * Names the keys of the settings Bundle given to DaonFace.setConfiguration. DaonFace stores that
 * Bundle and hands it to its quality and 3D liveness analyzers. Only the blink threshold is read
 * by DaonFace itself, in its combine step.
 */
package com.qualevik.sdk.face;

/**
 * Keys of the face engine configuration (DaonFace.setConfiguration) and their defaults.
 */
public class Config {

    /**
     * Used by DaonFace.combine when BLINK_THRESHOLD is not set: a frame whose eyes-open score is
     * at least 0.5 counts as eyes open.
     */
    public static final float DEFAULT_BLINK_THRESHOLD = 0.5f;

    /**
     * Read with Bundle.getFloat, so the value must be put as a float; an int or double under this
     * key gives the default instead.
     */
    public static final String BLINK_THRESHOLD = "liveness.blink.threshold";
    public static final String LIVENESS_SECURITY = "liveness.security.level";

    /**
     * The quality and 3D keys are not read in DaonFace; what they do is up to the analyzers that
     * receive the configuration.
     */
    public static final String QUALITY_FRAME_RATE = "quality.frame.rate";
    public static final String QUALITY_TRACKING = "quality.tracking";
    public static final String QUALITY_THRESHOLD_FACE = "quality.threshold.face";
    public static final String QUALITY_THRESHOLD_FACE_ONE_ONLY = "quality.threshold.face.one";
    public static final String QUALITY_THRESHOLD_EYES = "quality.threshold.eyes";
    public static final String QUALITY_THRESHOLD_EYES_OPEN = "quality.threshold.eyes.open";
    public static final String QUALITY_THRESHOLD_LIGHTING = "quality.threshold.lighting";
    public static final String QUALITY_THRESHOLD_FACE_FRONTAL = "quality.threshold.face.frontal";
    public static final String QUALITY_THRESHOLD_SCORE = "quality.threshold.score";
    public static final String QUALITY_THRESHOLD_MIN_FACE_SIZE = "quality.threshold.face.size.min";
    public static final String QUALITY_THRESHOLD_EYE_DISTANCE = "quality.threshold.eyes.distance";
    public static final String QUALITY_THRESHOLD_FACE_ANGLE = "quality.threshold.face.angle";
    public static final String QUALITY_THRESHOLD_SHARPNESS = "quality.threshold.sharpness";
    public static final String QUALITY_THRESHOLD_EXPOSURE = "quality.threshold.exposure";
    public static final String QUALITY_THRESHOLD_GRAYSCALE_DENSITY = "quality.threshold.grayscale.density";

    public static final String L3D_START_DELAY = "liveness.3d.start.delay";
    public static final String L3D_DURATION_MAX = "liveness.3d.duration.max";
    public static final String L3D_TEMPLATE = "liveness.3d.template";
    public static final String L3D_TEMPLATE_QUALITY = "liveness.3d.template.quality";
    public static final String L3D_TEMPLATE_CONTINUITY = "liveness.3d.template.continuity";
    public static final String L3D_SPOOF_EXT_DETECTION = "liveness.3d.spoof.ext.detection";
    public static final String L3D_SPOOF_FACE_CONTINUITY = "liveness.3d.spoof.face.continuity";
}
