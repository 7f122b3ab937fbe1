// Stand-in for the native face quality engine's error (native library, not in the tree).
package com.qualevik.face.quality;

public class DaonFaceQualityException extends Exception {

    private final int errorCode;

    public DaonFaceQualityException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
