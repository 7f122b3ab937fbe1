/*
 * Reads styled attributes from a custom theme and falls back to a default theme for any attribute
 * the custom theme leaves unset. Both TypedArrays are built in the constructor from the same
 * subclass-supplied attribute ids, so each getter's argument is an index into that array.
 */
package app.scan.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

public abstract class ThemeAttributes {
    public TypedArray fallbackAttrs;
    public TypedArray primaryAttrs;

    public ThemeAttributes(Context context, int customTheme, int defTheme) {
        primaryAttrs = context.obtainStyledAttributes(customTheme, getAttributeIds());
        fallbackAttrs = context.obtainStyledAttributes(defTheme, getAttributeIds());
    }

    public abstract int[] getAttributeIds();

    public final int getColor(int resId) {
        int col = primaryAttrs.getColor(resId, 0);
        // A color of 0 counts as unset, so a custom value of 0 is replaced by the default theme's
        // value.
        if (col != 0) {
            return col;
        }
        return fallbackAttrs.getColor(resId, 0);
    }

    public final Drawable getDrawable(int resId) {
        Drawable drawable = primaryAttrs.getDrawable(resId);
        if (drawable != null) {
            return drawable;
        }
        return fallbackAttrs.getDrawable(resId);
    }

    public final int getResourceId(int resId) {
        int id = primaryAttrs.getResourceId(resId, 0);
        if (id != 0) {
            return id;
        }
        return fallbackAttrs.getResourceId(resId, 0);
    }
}
