package overlay.blinkid.ui;

/**
 * The states of the ID scan overlay: how long each is held at least, whether a processing state
 * may cut it short, and what the overlay shows in it.
 */
public enum OverlayState {
    //               minDuration interruptible progress reticle timing                      animation                 pulse
    SENSING(             0, false, false, ReticleType.DEFAULT, TransitionTiming.DELAYED,   OverlayAnimation.DEFAULT, true),
    CAMERA_TOO_HIGH(  1000, true,  false, ReticleType.ERROR,   TransitionTiming.IMMEDIATE, OverlayAnimation.DEFAULT, false),
    CAMERA_TOO_CLOSE( 1000, true,  false, ReticleType.ERROR,   TransitionTiming.IMMEDIATE, OverlayAnimation.DEFAULT, false),
    DOCUMENT_TOO_CLOSE_TO_EDGE(1000, true, false, ReticleType.ERROR, TransitionTiming.IMMEDIATE, OverlayAnimation.DEFAULT, false),
    PROCESSING(        500, false, true,  ReticleType.SUCCESS, TransitionTiming.IMMEDIATE, OverlayAnimation.DEFAULT, false),
    FLIP_CARD(        1000, false, false, ReticleType.SUCCESS, TransitionTiming.IMMEDIATE, OverlayAnimation.FLIP,    false),
    AFTER_CARD_FLIP(     0, false, false, ReticleType.DEFAULT, TransitionTiming.DELAYED,   OverlayAnimation.DEFAULT, true),
    SUCCESS(           800, false, false, ReticleType.SUCCESS, TransitionTiming.IMMEDIATE, OverlayAnimation.DEFAULT, false),
    ERROR_DIALOG(        0, false, false, ReticleType.ERROR,   TransitionTiming.IMMEDIATE, OverlayAnimation.DEFAULT, false);

    public final long minDuration;
    public final boolean interruptible;
    public final boolean showProgress;
    public final int reticleType;
    public final TransitionTiming instructionTiming;
    public final OverlayAnimation animation;
    public final boolean pulseEnabled;

    OverlayState(long minDuration, boolean interruptible, boolean showProgress, int reticleType,
            TransitionTiming instructionTiming, OverlayAnimation animation, boolean pulseEnabled) {
        this.minDuration = minDuration;
        this.interruptible = interruptible;
        this.showProgress = showProgress;
        this.reticleType = reticleType;
        this.instructionTiming = instructionTiming;
        this.animation = animation;
        this.pulseEnabled = pulseEnabled;
    }

    /** The reticle's drawables: default, second (error) and third (success). */
    static final class ReticleType {
        static final int DEFAULT = 0;
        static final int ERROR = 1;
        static final int SUCCESS = 2;
    }
}
