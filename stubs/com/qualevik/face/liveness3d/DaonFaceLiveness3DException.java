// Stand-in for the native 3D face liveness engine's error (native library, not in the tree).
package com.qualevik.face.liveness3d;

public class DaonFaceLiveness3DException extends Exception {

    private final int errorCode;

    public DaonFaceLiveness3DException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
