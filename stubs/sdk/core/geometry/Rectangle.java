package sdk.core.geometry;

/**
 * Stand-in for the recognition SDK's rectangle: a region given by its left and top corner, width
 * and height, as fractions of the camera view.
 */
public class Rectangle {

    public final float x;
    public final float y;
    public final float width;
    public final float height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** The region as left, top, right and bottom. */
    public android.graphics.RectF toRectF() {
        return new android.graphics.RectF(x, y, x + width, y + height);
    }
}
