package com.microblink.entities.recognizers.blinkbarcode.barcode;

import com.microblink.entities.NativeContexts;
import com.microblink.entities.recognizers.Recognizer;

/**
 * Stand-in for the recognition SDK's barcode recognizer: it reads nothing from images. Its settings and its
 * result fields are the values kept for its native context by the stand-in engine
 * ({@link NativeContexts}); a caller sets the result's fields, state and images there.
 */
public class BarcodeRecognizer extends Recognizer<BarcodeRecognizer.Result> {

    public BarcodeRecognizer() {
        this(NativeContexts.create());
    }

    public BarcodeRecognizer(long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
        NativeContexts.set(result.nativeContext, "recognizer", nativeContext);
    }

    public static void aztecNativeSet(long nativeContext, boolean value) {
        NativeContexts.set(nativeContext, "aztec", value);
    }

    public static void code128NativeSet(long nativeContext, boolean value) {
        NativeContexts.set(nativeContext, "code128", value);
    }

    public static void code39NativeSet(long nativeContext, boolean value) {
        NativeContexts.set(nativeContext, "code39", value);
    }

    public static void dataMatrixNativeSet(long nativeContext, boolean value) {
        NativeContexts.set(nativeContext, "dataMatrix", value);
    }

    public static void ean13NativeSet(long nativeContext, boolean value) {
        NativeContexts.set(nativeContext, "ean13", value);
    }

    public static void ean8NativeSet(long nativeContext, boolean value) {
        NativeContexts.set(nativeContext, "ean8", value);
    }

    public static void itfNativeSet(long nativeContext, boolean value) {
        NativeContexts.set(nativeContext, "itf", value);
    }

    public static void qrcodeNativeSet(long nativeContext, boolean value) {
        NativeContexts.set(nativeContext, "qrcode", value);
    }

    public static void slowerThoroughScanNativeSet(long nativeContext, boolean value) {
        NativeContexts.set(nativeContext, "slowerThoroughScan", value);
    }

    public static void upcaNativeSet(long nativeContext, boolean value) {
        NativeContexts.set(nativeContext, "upca", value);
    }

    public static void upceNativeSet(long nativeContext, boolean value) {
        NativeContexts.set(nativeContext, "upce", value);
    }

    public static class Result extends Recognizer.Result {

        public Result(long nativeContext) {
            super(nativeContext);
        }

        public static int barcodeTypeNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "barcodeType", 0);
        }

        public static String stringDataNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "stringData", "");
        }
    }
}
