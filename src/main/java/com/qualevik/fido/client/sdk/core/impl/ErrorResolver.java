/*
 * Turns a numeric status code and an optional message into an SDK Error and a user-facing message.
 * The constructor picks one of two static code tables from the extended-error-codes setting and
 * looks the code up there. If the code is not in the table, it tries the knownErrorCodes list and
 * then falls back to UNEXPECTED_ERROR. getErrorCode and getErrorMessage only read the error and
 * message that the constructor stored, and the constructor always sets error.
 */
package com.qualevik.fido.client.sdk.core.impl;

import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exts.ExtensionSettings;
import com.qualevik.fidosdklib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorResolver {

    /**
     * Extended table. It differs from the standard one only for codes 1006, 1008, 2001 and 2002,
     * which get their own errors here instead of UNEXPECTED_ERROR.
     */
    public static Map<Integer, Error> extendedErrorMap = new HashMap<>();
    /**
     * Assigned in the static block. Both tables hold the same 22 codes.
     */
    public static Map<Integer, Error> standardErrorMap = null;

    // Codes not in the maps that are reported with their own code and message
    public static List<Integer>knownErrorCodes = null;

    /**
     * Set on every construction path and never null afterwards, which getErrorCode and
     * getErrorMessage rely on when they dereference it.
     */
    public Error error = null;
    /**
     * The caller's message as given, possibly null. It is stored even when the error comes from a
     * table.
     */
    public String message = null;

    static {

        extendedErrorMap.put(0, Error.NO_ERROR);
        extendedErrorMap.put(7, Error.USER_LOCKOUT);
        extendedErrorMap.put(9, Error.USER_LOCKOUT);
        extendedErrorMap.put(1001, Error.USER_NOT_ENROLLED);

        extendedErrorMap.put(2, Error.UNEXPECTED_ERROR);
        extendedErrorMap.put(1, Error.INSUFFICIENT_AUTHENTICATOR_RESOURCES);
        extendedErrorMap.put(3, Error.USER_NOT_RESPONSIVE);
        extendedErrorMap.put(5, Error.USER_CANCELLED);
        extendedErrorMap.put(1006, Error.SIGNATURE_FAILURE);
        extendedErrorMap.put(1003, Error.KEY_DISAPPEARED_PERMANENTLY);
        extendedErrorMap.put(1005, Error.KEY_DISAPPEARED_PERMANENTLY);
        extendedErrorMap.put(1002, Error.AUTHENTICATOR_ACCESS_DENIED);
        extendedErrorMap.put(1007, Error.AUTHENTICATOR_ACCESS_DENIED);
        extendedErrorMap.put(1009, Error.AUTHENTICATOR_ACCESS_DENIED);
        extendedErrorMap.put(1008, Error.USER_NOT_AUTHENTICATED);
        extendedErrorMap.put(10, Error.USER_CANCELLED);
        extendedErrorMap.put(1004, Error.UNEXPECTED_ERROR);
        extendedErrorMap.put(2001, Error.VERIFICATION_FAILED);
        extendedErrorMap.put(2002, Error.ENROL_FAILED);
        extendedErrorMap.put(2003, Error.AUTHENTICATOR_ACCESS_DENIED);
        extendedErrorMap.put(2004, Error.USER_NOT_ENROLLED);
        extendedErrorMap.put(2005, Error.KEY_DISAPPEARED_PERMANENTLY);

        standardErrorMap = new HashMap<>();
        standardErrorMap.put(0, Error.NO_ERROR);
        standardErrorMap.put(7, Error.USER_LOCKOUT);
        standardErrorMap.put(9, Error.USER_LOCKOUT);
        standardErrorMap.put(1001, Error.USER_NOT_ENROLLED);

        standardErrorMap.put(2, Error.UNEXPECTED_ERROR);
        standardErrorMap.put(1, Error.INSUFFICIENT_AUTHENTICATOR_RESOURCES);
        standardErrorMap.put(3, Error.USER_NOT_RESPONSIVE);
        standardErrorMap.put(5, Error.USER_CANCELLED);
        standardErrorMap.put(1006, Error.UNEXPECTED_ERROR);
        standardErrorMap.put(1003, Error.KEY_DISAPPEARED_PERMANENTLY);
        standardErrorMap.put(1005, Error.KEY_DISAPPEARED_PERMANENTLY);
        standardErrorMap.put(1002, Error.AUTHENTICATOR_ACCESS_DENIED);
        standardErrorMap.put(1007, Error.AUTHENTICATOR_ACCESS_DENIED);
        standardErrorMap.put(1009, Error.AUTHENTICATOR_ACCESS_DENIED);
        standardErrorMap.put(1008, Error.UNEXPECTED_ERROR);
        standardErrorMap.put(10, Error.USER_CANCELLED);
        standardErrorMap.put(1004, Error.UNEXPECTED_ERROR);
        standardErrorMap.put(2001, Error.UNEXPECTED_ERROR);
        standardErrorMap.put(2002, Error.UNEXPECTED_ERROR);
        standardErrorMap.put(2003, Error.AUTHENTICATOR_ACCESS_DENIED);
        standardErrorMap.put(2004, Error.USER_NOT_ENROLLED);
        standardErrorMap.put(2005, Error.KEY_DISAPPEARED_PERMANENTLY);

        knownErrorCodes = new ArrayList<>();
        knownErrorCodes.add(2011);
        knownErrorCodes.add(300);
        knownErrorCodes.add(301);
        knownErrorCodes.add(323);
        knownErrorCodes.add(320);
        knownErrorCodes.add(321);
        knownErrorCodes.add(322);
        knownErrorCodes.add(332);
        knownErrorCodes.add(333);
        knownErrorCodes.add(334);
        knownErrorCodes.add(1300);
        knownErrorCodes.add(1302);
        knownErrorCodes.add(1303);
        knownErrorCodes.add(1308);
        knownErrorCodes.add(1309);
    }

    public ErrorResolver(int code, String message) {

        Map<Integer, Error> errorMap;
        // Read on every construction. With the default "false" and Boolean.parseBoolean, only the
        // text true in any letter case selects the extended table, and any other value selects the
        // standard one.
        boolean enableExtendedErrorCodes = Boolean.parseBoolean(ExtensionSettings.getSettings().getStringOrDefault("com.qualevik.sdk.extendedErrorCodes", "false"));
        if (enableExtendedErrorCodes) {
            errorMap = extendedErrorMap;
        } else {
            errorMap = standardErrorMap;
        }

        // Table entries win over knownErrorCodes. For example, code 1006 gives UNEXPECTED_ERROR
        // with the standard table. Code 2011 is in neither table, so it becomes new Error(2011,
        // message). An unlisted code such as 42 collapses to UNEXPECTED_ERROR.
        if (errorMap.containsKey(code)) {
            error = errorMap.get(code);
        } else if (knownErrorCodes.contains(code)) {
            error = new Error(code, message);
        } else {
            error = Error.UNEXPECTED_ERROR;
        }

        this.message = message;
    }

    /**
     * For an unlisted code this returns UNEXPECTED_ERROR's code, not the code passed to the
     * constructor.
     */
    public int getErrorCode() { return error.getCode(); }

    public String getErrorMessage() {
        String msg = null;
        // Compared by code, so codes 5 and 10, which both map to USER_CANCELLED, return its fixed
        // message and ignore the caller's message.
        if (error.getCode() == Error.USER_CANCELLED.getCode()) {
            msg = Error.USER_CANCELLED.getMessage();
        } else if (this.message == null) {

            // A null message falls back to a localized string resource, which requires the SDK
            // state to hold a context.
            msg = SdkState.getInstance().getContext().getString(R.string.authenticator_operation_failed);

        } else {
            msg = this.message;
        }

        return msg;
    }
}
