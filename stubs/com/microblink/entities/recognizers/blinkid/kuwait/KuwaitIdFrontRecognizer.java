package com.microblink.entities.recognizers.blinkid.kuwait;

import app.recognizer.callback.extension.ExtensionFactors;
import com.microblink.entities.NativeContexts;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;
import sdk.core.entities.recognizers.common.options.FullDocumentImageOptions;
import sdk.core.entities.recognizers.common.options.extension.FullDocumentImageExtensionOptions;
import sdk.core.entities.recognizers.common.results.FullDocumentImageResult;

/**
 * Stand-in for the recognition SDK's Kuwaiti ID front recognizer: it reads nothing from images. Its settings and its
 * result fields are the values kept for its native context by the stand-in engine
 * ({@link NativeContexts}); a caller sets the result's fields, state and images there.
 */
public class KuwaitIdFrontRecognizer extends Recognizer<KuwaitIdFrontRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {

    public KuwaitIdFrontRecognizer() {
        this(NativeContexts.create());
    }

    public KuwaitIdFrontRecognizer(long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
        NativeContexts.set(result.nativeContext, "recognizer", nativeContext);
    }

    public void setDetectGlare(boolean value) {
        NativeContexts.set(nativeContext, "detectGlare", value);
    }

    public void setFullDocumentImageDpi(int value) {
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

        public Result(long nativeContext) {
            super(nativeContext);
        }

        public String getCivilIdNumber() {
            return NativeContexts.get(nativeContext, "civilIdNumber", "");
        }

        public String getName() {
            return NativeContexts.get(nativeContext, "name", "");
        }

        public String getNationality() {
            return NativeContexts.get(nativeContext, "nationality", "");
        }

        public String getSex() {
            return NativeContexts.get(nativeContext, "sex", "");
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
