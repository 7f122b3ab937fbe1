/*
 * Fields are read only through the public static NativeGet methods, which take a context handle,
 * or through the public fields. The SDK's MrzResult instead offers instance getters such as
 * getDocumentNumber.
 */
package com.microblink.entities.recognizers.blinkid.mrtd;

import com.microblink.entities.NativeContexts;
import com.microblink.results.date.DateResult;

/**
 * Stand-in for the recognition SDK's machine readable zone result: the MRZ fields that the
 * stand-in engine ({@link NativeContexts}) holds for the MRZ context {@code a}, as a caller set
 * them; the scanner's own code parses them.
 */
public class MrzResult {

    private static final DateResult EMPTY_DATE = new DateResult(null, "");

    public final long a;
    public final Object owner;

    public MrzResult(long nativeContext, Object owner) {
        this.a = nativeContext;
        this.owner = owner;
    }

    private static String text(long nativeContext, String key) {
        return NativeContexts.get(nativeContext, key, "");
    }

    public static DateResult dateOfBirthNativeGet(long nativeContext) {
        return NativeContexts.get(nativeContext, "dateOfBirth", EMPTY_DATE);
    }

    public static DateResult dateOfExpiryNativeGet(long nativeContext) {
        return NativeContexts.get(nativeContext, "dateOfExpiry", EMPTY_DATE);
    }

    public static String documentCodeNativeGet(long nativeContext) {
        return text(nativeContext, "documentCode");
    }

    public static String documentNumberNativeGet(long nativeContext) {
        return text(nativeContext, "documentNumber");
    }

    public static String genderNativeGet(long nativeContext) {
        return text(nativeContext, "gender");
    }

    public static String issuerNativeGet(long nativeContext) {
        return text(nativeContext, "issuer");
    }

    public static String nationalityNativeGet(long nativeContext) {
        return text(nativeContext, "nationality");
    }

    public static String opt1NativeGet(long nativeContext) {
        return text(nativeContext, "opt1");
    }

    public static String opt2NativeGet(long nativeContext) {
        return text(nativeContext, "opt2");
    }

    public static String primaryIDNativeGet(long nativeContext) {
        return text(nativeContext, "primaryID");
    }

    public static String rawMRZStringNativeGet(long nativeContext) {
        return text(nativeContext, "rawMRZString");
    }

    public static String secondaryIDNativeGet(long nativeContext) {
        return text(nativeContext, "secondaryID");
    }
}
