package com.microblink.entities.recognizers.framegrabber;

import com.microblink.entities.NativeContexts;
import com.microblink.entities.recognizers.Recognizer;

import app.image.holder.ImageHolder;

/**
 * Stand-in for the recognition SDK's frame grabber: a recognizer that hands each camera frame to
 * its frame listener. There are no camera frames here; it keeps the listener it was given.
 */
public class FrameGrabberRecognizer extends Recognizer<FrameGrabberRecognizer.Result> {
    public final ImageHolder frameCallback;

    public FrameGrabberRecognizer(ImageHolder frameCallback) {
        this(NativeContexts.create(), frameCallback);
    }

    private FrameGrabberRecognizer(long nativeContext, ImageHolder frameCallback) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
        this.frameCallback = frameCallback;
    }

    public static class Result extends Recognizer.Result {
        public Result(long nativeContext) {
            super(nativeContext);
        }
    }
}
