package com.microblink.entities.recognizers.successframe;

import com.microblink.entities.NativeContexts;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;

/**
 * Stand-in for the recognition SDK's success-frame grabber: it wraps another recognizer ({@code
 * c}) and keeps the camera frame on which that recognizer's result became valid. Here the frame
 * is the image that a caller set for its result context in the stand-in engine
 * ({@link NativeContexts}, key "successFrame").
 */
public class SuccessFrameGrabberRecognizer extends Recognizer<SuccessFrameGrabberRecognizer.Result> {

    public final Recognizer c;

    public SuccessFrameGrabberRecognizer(Recognizer slaveRecognizer) {
        this(NativeContexts.create(), slaveRecognizer);
    }

    private SuccessFrameGrabberRecognizer(long nativeContext, Recognizer slaveRecognizer) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext), (Recognizer.Result) slaveRecognizer.getResult()));
        this.c = slaveRecognizer;
    }

    public static class Result extends Recognizer.Result {

        public final Recognizer.Result slaveResult;

        public Result(long nativeContext, Recognizer.Result slaveResult) {
            super(nativeContext);
            this.slaveResult = slaveResult;
        }

        /** The state of the wrapped recognizer's result. */
        @Override
        public State getResultState() {
            return slaveResult.getResultState();
        }

        /** The frame on which the wrapped result became valid, or null when none was kept. */
        public Image h() {
            Long frame = NativeContexts.get(nativeContext, "successFrame");
            return frame == null ? null : ImageBuilder.buildImageFromNativeContext(frame, true, this);
        }

        public Image getSuccessFrame() {
            return h();
        }

        public Image getSuccessFrameImage() {
            return h();
        }
    }
}
