/*
 * Navigation view that sets its item background to a rounded-rectangle drawable tinted with the
 * primary color list.
 */
package com.soldetor.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;

import com.mypensionid.android.R;

import com.google.android.material.navigation.NavigationView;

public final class MaterialNavigationView extends NavigationView {
    public MaterialNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        Drawable drawable = AppCompatResources.getDrawable(getContext(), R.drawable.navigation_item_background_rounded_rect);
        if (drawable != null) {
            ColorStateList tintList = getContext().getColorStateList(com.qualevik.dmds.R.color.colorPrimary);
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // users of the same resource.
            drawable = drawable.mutate();
            drawable.setTintList(tintList);
        }
        // A missing drawable leaves the item background set to null.
        setItemBackground(drawable);
    }

    public MaterialNavigationView(Context context) {
        this(context, null);
    }
}
