/*
 * An immutable pair of an error code and its message, passed to the listener when a scan fails.
 * The code is one of the constants declared here.
 */
package com.qualevik.dmds.utils;

/**
 * Why a scan did not give a result, with a code and a message.
 */
public class DMDSError {

    /** No document was read within the scanning duration. */
    public static final int DETECTION_TIMEOUT = 1;
    /** A document was read but no face of the required quality was found on it. */
    public static final int FACE_NOT_FOUND = 2;

    /**
     * Public and final, so the getters below are only a convenience; the value cannot change after
     * construction.
     */
    public final int code;
    public final String message;

    public DMDSError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // For example, new DMDSError(1, "Timeout") prints as DMDSError{code=1, message='Timeout'}.
        return "DMDSError{code=" + code + ", message='" + message + "'}";
    }
}
