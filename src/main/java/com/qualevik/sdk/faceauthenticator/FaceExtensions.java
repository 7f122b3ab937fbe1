/*
 * Holds string keys for face authenticator settings and result information, with each constant
 * mapping a Java name to a dotted key. The keys fall into prefix groups: "liveness.3d." for 3D
 * liveness, "liveness." for general liveness, "recognition." for matching, "license" for licensing
 * and "info." for values that describe a completed capture. Some key strings do not mirror their
 * constant names, so always look up a key through its constant rather than rebuilding it from the
 * name.
 */
package com.qualevik.sdk.faceauthenticator;

public class FaceExtensions {
    public static final String FACE_3DLIVENESS_AUTHENTICATION_SPOOF_DETECTION = "liveness.3d.authentication.spoof.detection";
    /**
     * The key string ends in "tracking", although the constant name says face continuity.
     */
    public static final String FACE_3DLIVENESS_AUTHENTICATION_SPOOF_FACE_CONTINUITY = "liveness.3d.authentication.spoof.tracking";
    public static final String FACE_3DLIVENESS_ENROLLMENT_SPOOF_DETECTION = "liveness.3d.enrollment.spoof.detection";
    public static final String FACE_3DLIVENESS_ENROLLMENT_SPOOF_FACE_CONTINUITY = "liveness.3d.enrollment.spoof.tracking";
    public static final String FACE_3DLIVENESS_SPOOF_DETECTION = "liveness.3d.spoof.detection.enabled";
    public static final String FACE_3DLIVENESS_START_DELAY = "liveness.3d.start.delay";
    public static final String FACE_3DLIVENESS_TEMPLATE = "liveness.3d.template";
    public static final String FACE_3DLIVENESS_TEMPLATE_CONTINUITY = "liveness.3d.template.continuity";
    public static final String FACE_3DLIVENESS_TEMPLATE_QUALITY = "liveness.3d.template.quality";
    public static final String FACE_3DLIVENESS_TRACKING_DURATION = "liveness.3d.tracking.duration";
    public static final String FACE_LICENSE = "license";
    public static final String FACE_LICENSE_ORGANIZATION = "license.organization";
    public static final String FACE_LIVENESS_ACTIVE_TYPE = "liveness.active.type";
    public static final String FACE_LIVENESS_AT_ENROLLMENT = "liveness.enroll";
    public static final String FACE_LIVENESS_EYES_OPEN_THRESHOLD = "liveness.eyes.open.threshold";
    public static final String FACE_LIVENESS_FRAMERATE_INITIAL = "liveness.framerate.initial";
    public static final String FACE_LIVENESS_FRAMERATE_TRACKING = "liveness.framerate.tracking";
    /**
     * Unlike the other liveness constants, this key has no "liveness." prefix.
     */
    public static final String FACE_LIVENESS_REQUIRE_EYES_OPEN = "require.eyes.open";
    public static final String FACE_LIVENESS_REQUIRE_EYES_OPEN_FAVOR_PERFORMANCE = "require.eyes.open.favor.performance";
    public static final String FACE_LIVENESS_SECURITY_LEVEL = "liveness.security.level";
    public static final String FACE_LIVENESS_THRESHOLD = "liveness.threshold";
    /**
     * The key string starts with "passive.", which the constant name does not show.
     */
    public static final String FACE_LIVENESS_TIMEOUT = "passive.liveness.timeout";
    public static final String FACE_QUALITY_THRESHOLD = "quality.threshold";
    public static final String FACE_RECOGNITION_SHOW_FACE = "recognition.show.face";
    public static final String FACE_RECOGNITION_SHOW_SCORE = "recognition.show.score";
    public static final String FACE_RECOGNITION_THRESHOLD = "recognition.threshold";
    public static final String FACE_RECOGNITION_TIMEOUT = "recognition.timeout";
    /**
     * The key ends in "data" rather than "image".
     */
    public static final String FACE_SAVE_ENROLLMENT_IMAGE = "save.enrollment.data";
    /**
     * The three "info." keys form their own namespace, apart from the configuration keys above.
     */
    public static final String INFO_FACE_LIVENESS_DURATION = "info.liveness.time";
    public static final String INFO_FACE_RECOGNITION_DURATION = "info.recognition.time";
    public static final String INFO_FACE_RECOGNITION_SCORE = "info.recognition.score";
}
