package com.microblink.fragment.overlay.blinkid.reticleui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the recognition SDK's reticle widget: an image view that shows one of three
 * drawables by type (0 = default, 1 = second, 2 = third).
 */
public class ReticleView extends ImageView {
    public Drawable a;
    public Drawable b_3;
    public Drawable c_3;
    private int type;

    public ReticleView(Context context) {
        super(context);
    }

    public ReticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        setImageDrawable(type == 1 ? b_3 : type == 2 ? c_3 : a);
    }

    public int getType() {
        return type;
    }
}
