/*
 * The European driving licence recognizer records its settings and result fields as named entries
 * in NativeContexts. Its static NativeSet and NativeGet methods only store and read those entries
 * rather than calling the native engine as the SDK does.
 */
package com.microblink.entities.recognizers.blinkid.eudl;

import app.recognizer.callback.extension.ExtensionFactors;
import app.recognizer.country.EudlCountry;
import com.microblink.entities.NativeContexts;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;
import com.microblink.results.date.DateResult;
import sdk.core.entities.recognizers.common.options.FullDocumentImageOptions;
import sdk.core.entities.recognizers.common.options.extension.FullDocumentImageExtensionOptions;
import sdk.core.entities.recognizers.common.results.FullDocumentImageResult;

/**
 * Stand-in for the recognition SDK's European driving licence recognizer: it reads nothing from images. Its settings and its
 * result fields are the values kept for its native context by the stand-in engine
 * ({@link NativeContexts}); a caller sets the result's fields, state and images there.
 */
public class EudlRecognizer extends Recognizer<EudlRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {

    public EudlRecognizer() {
        this(NativeContexts.create());
    }

    public EudlRecognizer(long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
        NativeContexts.set(result.nativeContext, "recognizer", nativeContext);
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

    public EudlCountry country;

    /**
     * Only records the country, both in the field and under the country key; nothing here limits
     * recognition to it as the SDK setting does.
     */
    public EudlRecognizer(EudlCountry country) {
        this();
        this.country = country;
        NativeContexts.set(nativeContext, "country", country);
    }

    public static class Result extends Recognizer.Result implements FullDocumentImageResult {

        static final DateResult EMPTY_DATE = new DateResult(null, "");

        public Result(long nativeContext) {
            super(nativeContext);
        }

        public static String addressNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "address", "");
        }

        public static String birthDataNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "birthData", "");
        }

        public static String driverNumberNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "driverNumber", "");
        }

        public static String firstNameNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "firstName", "");
        }

        public static String issuingAuthorityNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "issuingAuthority", "");
        }

        public static String lastNameNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "lastName", "");
        }

        public static String personalNumberNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "personalNumber", "");
        }

        public static DateResult expiryDateNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "expiryDate", EMPTY_DATE);
        }

        public static DateResult issueDateNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "issueDate", EMPTY_DATE);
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
