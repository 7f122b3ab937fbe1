package com.microblink.entities.recognizers.blinkbarcode.pdf417;

import com.microblink.entities.NativeContexts;
import com.microblink.entities.recognizers.Recognizer;

/**
 * Stand-in for the recognition SDK's PDF417 barcode recognizer: it reads nothing from images. Its settings and its
 * result fields are the values kept for its native context by the stand-in engine
 * ({@link NativeContexts}); a caller sets the result's fields, state and images there.
 */
public class Pdf417Recognizer extends Recognizer<Pdf417Recognizer.Result> {

    public Pdf417Recognizer() {
        this(NativeContexts.create());
    }

    public Pdf417Recognizer(long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
        NativeContexts.set(result.nativeContext, "recognizer", nativeContext);
    }

    public static class Result extends Recognizer.Result {

        public Result(long nativeContext) {
            super(nativeContext);
        }

        public static byte[] rawBytesNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "rawBytes", new byte[0]);
        }

        public static boolean uncertainNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "uncertain", false);
        }

        public String h() {
            return NativeContexts.get(nativeContext, "stringData", "");
        }
    }
}
