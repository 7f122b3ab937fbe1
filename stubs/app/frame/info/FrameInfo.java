package app.frame.info;

/**
 * Stand-in for the recognition SDK's camera frame description: the frame's width in pixels.
 */
public class FrameInfo {
    public int width;
}
