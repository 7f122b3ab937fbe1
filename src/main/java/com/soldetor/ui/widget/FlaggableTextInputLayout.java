/*
 * Material text input layout that can prefix its hint with a mandatory marker, taken from a string
 * resource and parsed as HTML.
 */
package com.soldetor.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;
import com.mypensionid.android.R;

public final class FlaggableTextInputLayout extends TextInputLayout {

    /**
     * Passing false leaves the hint unchanged, and each true call prepends another marker, so
     * calling it twice with true shows two markers.
     */
    public final void setMandatory(boolean flag) {
        if (flag) {
            CharSequence star;
            // The flag-taking Html.fromHtml overload exists from API 24; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                star = Html.fromHtml(getContext().getString(R.string.final_asterisk_mandatory),
                        Html.FROM_HTML_MODE_COMPACT);
            } else {
                star = Html.fromHtml(getContext().getString(R.string.final_asterisk_mandatory));
            }
            CharSequence hint = TextUtils.concat(star, getHint());
            setHint(hint);
        }
    }
    public FlaggableTextInputLayout(Context context) {
        // The shorter constructors chain into the three-argument one with 0 as default style
        // attribute; this one also passes null attributes.
        this(context, null, 0);
    }

    public FlaggableTextInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlaggableTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
