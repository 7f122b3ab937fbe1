package com.microblink.entities.recognizers.blinkbarcode.usdl;

import com.microblink.entities.NativeContexts;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.results.date.DateResult;
import license.field.DriverLicenseField;

/**
 * Stand-in for the recognition SDK's US driving licence barcode recognizer: it reads nothing from images. Its settings and its
 * result fields are the values kept for its native context by the stand-in engine
 * ({@link NativeContexts}); a caller sets the result's fields, state and images there.
 */
public class UsdlRecognizer extends Recognizer<UsdlRecognizer.Result> {

    public UsdlRecognizer() {
        this(NativeContexts.create());
    }

    public UsdlRecognizer(long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
        NativeContexts.set(result.nativeContext, "recognizer", nativeContext);
    }

    public static void uncertainDecodingNativeSet(long nativeContext, boolean value) {
        NativeContexts.set(nativeContext, "uncertainDecoding", value);
    }

    public static void nullQuietZoneAllowedNativeSet(long nativeContext, boolean value) {
        NativeContexts.set(nativeContext, "nullQuietZoneAllowed", value);
    }

    public static class Result extends Recognizer.Result {

        static final DateResult EMPTY_DATE = new DateResult(null, "");

        public Result(long nativeContext) {
            super(nativeContext);
        }

        public static String addressNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "address", "");
        }

        public static String documentNumberNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "documentNumber", "");
        }

        public static String firstNameNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "firstName", "");
        }

        public static String fullNameNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "fullName", "");
        }

        public static String lastNameNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "lastName", "");
        }

        public static String sexNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "sex", "");
        }

        public static String vehicleClassNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "vehicleClass", "");
        }

        public static DateResult dateOfBirthNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "dateOfBirth", EMPTY_DATE);
        }

        public static DateResult dateOfExpiryNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "dateOfExpiry", EMPTY_DATE);
        }

        public static DateResult dateOfIssueNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "dateOfIssue", EMPTY_DATE);
        }

        /** A field of the licence's barcode by its key, or "" when the barcode holds none. */
        public String a(DriverLicenseField field) {
            return NativeContexts.get(nativeContext, field.name(), "");
        }
    }
}
