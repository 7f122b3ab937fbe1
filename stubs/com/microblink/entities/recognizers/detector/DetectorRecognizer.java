package com.microblink.entities.recognizers.detector;

import com.microblink.entities.NativeContexts;
import com.microblink.entities.detectors.quad.document.DocumentDetector;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.templating.TemplatingClass;

/**
 * Stand-in for the recognition SDK's recognizer that finds a document with a detector and runs
 * templating classes on it. It reads nothing from images: its result state is what a caller set
 * in the stand-in engine ({@link NativeContexts}).
 */
public class DetectorRecognizer extends Recognizer<DetectorRecognizer.Result> {

    public final DocumentDetector detector;
    public TemplatingClass[] templatingClasses;

    public DetectorRecognizer(DocumentDetector detector) {
        this(NativeContexts.create(), detector);
    }

    private DetectorRecognizer(long nativeContext, DocumentDetector detector) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
        this.detector = detector;
    }

    public void a(TemplatingClass[] templatingClasses) {
        this.templatingClasses = templatingClasses;
    }

    public static void useGlareDetectorNativeSet(long nativeContext, boolean value) {
        NativeContexts.set(nativeContext, "useGlareDetector", value);
    }

    public static class Result extends Recognizer.Result {
        public Result(long nativeContext) {
            super(nativeContext);
        }
    }
}
