package app.camera;

/**
 * Stand-in for the recognition SDK's camera frame: the raw bytes the camera delivered (the
 * stand-in camera gives RGBA pixels, four bytes each, row by row).
 */
public class CameraFrame {
    public byte[] data;
}
