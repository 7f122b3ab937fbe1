/*
 * Round profile badge that inflates item_round into itself and keeps the initials text view and
 * photo image view in public fields for callers to fill.
 */
package com.soldetor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mypensionid.android.R;

public final class ProfileView extends FrameLayout {

    /**
     * Only the initials text is resized; lowelSize goes to TextView.setTextSize, which reads it in
     * scaled pixels.
     */
    public final void setTextSize(float lowelSize) {
        initials.setTextSize(lowelSize);
    }

    public TextView initials;
    public ImageView photo;

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_round, this, true);
        View initialsView = findViewById(R.id.initials);
        this.initials = (TextView) initialsView;
        View photoView = findViewById(R.id.photo);
        this.photo = (ImageView) photoView;
    }
}
