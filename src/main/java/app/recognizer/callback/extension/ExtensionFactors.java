package app.recognizer.callback.extension;

/**
 * The constructor accepts only factors in [0, 1], both ends included.
 */
public class ExtensionFactors {

    public float left;

    public float right;

    public float bottom;

    public float top;

    /**
     * Creates ExtensionFactors with provided factors.
     *
     * @param left Factor used to modify left side.
     * @param right Factor used to modify right side.
     * @param bottom Factor used to modify bottom side.
     * @param top Factor used to modify top side.
     */
    public ExtensionFactors(float left, float right, float bottom, float top) {
        // Factors are checked in left, right, bottom, top order, so the first bad one is reported.
        checkFactor(left);
        checkFactor(right);
        checkFactor(bottom);
        checkFactor(top);

        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
    }

    /**
     * Checks if factor is valid and throws {@link IllegalArgumentException} if not.
     *
     * @param factor Factor to be checked.
     */
    public static final void checkFactor(float factor) {
        if (factor < 0f || factor > 1f) {
            throw new IllegalArgumentException("Extension factor must be in range [0.0, 1.0], current factor value: " + factor);
        }
    }

    /**
     * Returns array representation of values. Array is in following order:
     * {left, top, right, bottom}
     *
     * @return array holding this factors information.
     */
    public float[] toArray() {
        // The order differs from the constructor's. Factors (0.1, 0.2, 0.3, 0.4) give {0.1, 0.4,
        // 0.2, 0.3}.
        return new float[]{left, top, right, bottom};
    }
}
