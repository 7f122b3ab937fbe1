/*
 * The generic identity document recognizer keeps every setting and result field as a named entry
 * in NativeContexts. Its static NativeSet and NativeGet methods, and the instance readers, only
 * store and fetch those entries, where the SDK calls into the native recognition engine. A field
 * no caller has set comes back as the default passed to get.
 */
package com.microblink.entities.recognizers.blinkid.generic;

import app.recognizer.callback.extension.ExtensionFactors;
import app.recognizer.issuer.DocumentType;
import app.recognizer.issuer.IssuingCountry;
import app.recognizer.issuer.IssuingRegion;
import com.microblink.entities.NativeContexts;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.image.Image;
import com.microblink.image.ImageBuilder;
import com.microblink.results.date.DateResult;
import sdk.core.entities.recognizers.common.options.FullDocumentImageOptions;
import sdk.core.entities.recognizers.common.options.extension.FullDocumentImageExtensionOptions;
import sdk.core.entities.recognizers.common.results.FullDocumentImageResult;

/**
 * Stand-in for the recognition SDK's generic identity document recognizer: it reads nothing from images. Its settings and its
 * result fields are the values kept for its native context by the stand-in engine
 * ({@link NativeContexts}); a caller sets the result's fields, state and images there.
 */
public class BlinkIdRecognizer extends Recognizer<BlinkIdRecognizer.Result> implements FullDocumentImageOptions, FullDocumentImageExtensionOptions {

    public BlinkIdRecognizer() {
        this(NativeContexts.create());
    }

    public BlinkIdRecognizer(long nativeContext) {
        super(nativeContext, new Result(nativeGetNativeResultContext(nativeContext)));
        NativeContexts.set(result.nativeContext, "recognizer", nativeContext);
    }

    public static void fullDocumentImageDpiNativeSet(long nativeContext, int value) {
        NativeContexts.set(nativeContext, "fullDocumentImageDpi", value);
    }

    /**
     * Only stored here; nothing in this stub reads it, whereas the SDK applies it when validating
     * MRZ results.
     */
    public static void allowUnverifiedMrzResultsNativeSet(long nativeContext, boolean value) {
        NativeContexts.set(nativeContext, "allowUnverifiedMrzResults", value);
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

        public static String additionalAddressInformationNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "additionalAddressInformation", "");
        }

        public static String additionalNameInformationNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "additionalNameInformation", "");
        }

        public static String addressNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "address", "");
        }

        public static String conditionsNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "conditions", "");
        }

        public static String documentAdditionalNumberNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "documentAdditionalNumber", "");
        }

        public static String documentNumberNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "documentNumber", "");
        }

        public static String employerNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "employer", "");
        }

        public static String firstNameNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "firstName", "");
        }

        public static String fullNameNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "fullName", "");
        }

        public static String issuingAuthorityNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "issuingAuthority", "");
        }

        public static String lastNameNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "lastName", "");
        }

        public static String localizedNameNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "localizedName", "");
        }

        public static String maritalStatusNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "maritalStatus", "");
        }

        public static String nationalityNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "nationality", "");
        }

        public static String personalIdNumberNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "personalIdNumber", "");
        }

        public static String placeOfBirthNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "placeOfBirth", "");
        }

        public static String professionNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "profession", "");
        }

        public static String raceNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "race", "");
        }

        public static String religionNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "religion", "");
        }

        public static String residentialStatusNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "residentialStatus", "");
        }

        public static String sexNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "sex", "");
        }

        public static DateResult dateOfExpiryNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "dateOfExpiry", EMPTY_DATE);
        }

        public static DateResult dateOfIssueNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "dateOfIssue", EMPTY_DATE);
        }

        public static boolean dateOfExpiryPermanentNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "dateOfExpiryPermanent", false);
        }

        public static long mrzResultNativeGet(long nativeContext) {
            return NativeContexts.get(nativeContext, "mrzResult", 0L);
        }

        public DateResult l() {
            return NativeContexts.get(nativeContext, "dateOfBirth", EMPTY_DATE);
        }

        public int h() {
            return NativeContexts.get(nativeContext, "age", 0);
        }

        /** The full document image, returned only when the recognizer was asked for it. */
        @Override
        public Image getFullDocumentImage() {
            long recognizer = NativeContexts.get(nativeContext, "recognizer", 0L);
            Long image = NativeContexts.get(nativeContext, "fullDocumentImage");
            // Null unless a caller stored an image under fullDocumentImage and enabled
            // returnFullDocumentImage on the linked recognizer; the SDK builds the image from the
            // scanned frame.
            if (image == null || !NativeContexts.get(recognizer, "returnFullDocumentImage", false)) return null;
            return ImageBuilder.buildImageFromNativeContext(image, true, this);
        }

        /** Driving licence details: restrictions, endorsements and vehicle class. */
        public DriverLicenseInfo m() {
            return new DriverLicenseInfo(NativeContexts.get(nativeContext, "restrictions", ""),
                    NativeContexts.get(nativeContext, "endorsements", ""),
                    NativeContexts.get(nativeContext, "vehicleClass", ""));
        }

        /** The document's class: issuing country, region and type. */
        public ClassInfo i() {
            // A country, region or type that no caller has set comes back as its NONE constant,
            // because no document is ever classified here.
            return new ClassInfo(NativeContexts.get(nativeContext, "country", IssuingCountry.NONE),
                    NativeContexts.get(nativeContext, "region", IssuingRegion.NONE),
                    NativeContexts.get(nativeContext, "type", DocumentType.NONE));
        }
    }

    public static class DriverLicenseInfo {
        public final String a;
        public final String b;
        public final String c;

        public DriverLicenseInfo(String restrictions, String endorsements, String vehicleClass) {
            this.a = restrictions;
            this.b = endorsements;
            this.c = vehicleClass;
        }
    }

    public static class ClassInfo {
        public final IssuingCountry a_4;
        public final IssuingRegion b_3;
        public final DocumentType c_3;

        public ClassInfo(IssuingCountry country, IssuingRegion region, DocumentType type) {
            this.a_4 = country;
            this.b_3 = region;
            this.c_3 = type;
        }
    }
}
