/*
 * Keeps the logo overlay's matrices, paints, typeface and paths in public fields so drawing can
 * reuse them; initialized records whether they have been made yet.
 */
package camera.logo;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

/** The paints, paths and matrices of the logo overlay, made on its first draw and reused. */
public final class LogoPaintCache {
    /** Scratch points that the matrices map in place. */
    public static final float[] points = new float[2];

    /**
     * Starts false while the object fields start null, so code using the cache must check this
     * flag before reading them.
     */
    public boolean initialized;
    public Matrix baseMatrix;
    public Matrix textMatrix;
    public Matrix canvasMatrix;
    public Matrix shapeMatrix;
    public Paint textPaint;
    public Paint shapePaint;
    public Typeface typeface;
    public Path shapePath1;
    public Path shapePath2;
    public Path shapePath3;
    public Path shapePath4;
    public Path shapePath5;
    public Path shapePath6;
    public Path shapePath7;
    public Path shapePath8;
    public Matrix textInverse1;
    public Matrix textInverse2;
    public Matrix textInverse3;
    public Matrix textInverse4;
    public Matrix textInverse5;
    public Matrix textInverse6;
    public Matrix textInverse7;
    public Matrix textInverse8;
    public Matrix textInverse9;
}
