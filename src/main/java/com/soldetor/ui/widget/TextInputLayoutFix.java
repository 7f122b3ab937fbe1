/*
 * TextInputLayout subclass with no behavior of its own; the one- and two-argument constructors
 * chain into the three-argument one, filling in null attributes and default style 0 as needed.
 */
package com.soldetor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputLayoutFix extends TextInputLayout {
    public TextInputLayoutFix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public TextInputLayoutFix(Context context) {
        this(context, null);
    }

    public TextInputLayoutFix(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}
