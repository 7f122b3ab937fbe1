/*
 * Settings and result fields are reachable only through the public static NativeSet and NativeGet
 * methods, which take a context handle. The SDK's class offers instance setters and getters and
 * keeps those native methods private.
 */
package com.microblink.entities.recognizers.blinkid.morocco;

import app.recognizer.callback.extension.ExtensionFactors;
import com.microblink.entities.NativeContexts;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;
import com.microblink.results.date.DateResult;
import sdk.core.entities.recognizers.common.options.FullDocumentImageOptions;
import sdk.core.entities.recognizers.common.options.extension.FullDocumentImageExtensionOptions;
import sdk.core.entities.recognizers.common.results.FullDocumentImageResult;

/**
 * Stand-in for the recognition SDK's Moroccan ID back recognizer: it reads nothing from images. Its settings and its
 * result fields are the values kept for its native context by the stand-in engine
 * ({@link NativeContexts}); a caller sets the result's fields, state and images there.
 */
public class MoroccoIdBackRecognizer extends Recognizer<MoroccoIdBackRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {

    public MoroccoIdBackRecognizer() {
        this(NativeContexts.create());
    }

    public MoroccoIdBackRecognizer(long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
        NativeContexts.set(result.nativeContext, "recognizer", nativeContext);
    }

    public static void detectGlareNativeSet(long nativeContext, boolean value) {
        NativeContexts.set(nativeContext, "detectGlare", value);
    }

    public static void fullDocumentImageDpiNativeSet(long nativeContext, int value) {
        NativeContexts.set(nativeContext, "fullDocumentImageDpi", value);
    }

    @Override
    public void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        NativeContexts.set(nativeContext, "returnFullDocumentImage", returnFullDocumentImage);
    }

    @Override
    public void setFullDocumentImageExtensionFactors(ExtensionFactors extensionFactors) {
        NativeContexts.set(nativeContext, "fullDocumentImageExtensionFactors", extensionFactors.toArray());
    }

    public static class Result extends Recognizer.Result implements FullDocumentImageResult {

        static final DateResult EMPTY_DATE = new DateResult(null, "");

        public Result(long nativeContext) {
            super(nativeContext);
        }

        public static String documentNumberNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "documentNumber", "");
        }

        public static String civilStatusNumberNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "civilStatusNumber", "");
        }

        public static String sexNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "sex", "");
        }

        public static String addressNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "address", "");
        }

        public static DateResult dateOfExpiryNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "dateOfExpiry", EMPTY_DATE);
        }

        /** The full document image, returned only when the recognizer was asked for it. */
        @Override
        public Image getFullDocumentImage() {
            long recognizer = NativeContexts.get(nativeContext, "recognizer", 0L);
            Long image = NativeContexts.get(nativeContext, "fullDocumentImage");
            if (image == null || !NativeContexts.get(recognizer, "returnFullDocumentImage", false)) return null;
            return ImageBuilder.buildImageFromNativeContext(image, true, this);
        }
    }
}
