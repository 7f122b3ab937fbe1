/*
 * Spinner whose setSelection overloads also notify the item-selected listener when the requested
 * position equals the current one, a case the base spinner does not report.
 */
package com.soldetor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner that notifies its listener even when the already selected item is selected again.
 */
public final class AlwaysSelectSpinner extends AppCompatSpinner {
    public AlwaysSelectSpinner(Context context) {
        super(context);
    }

    public AlwaysSelectSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public AlwaysSelectSpinner(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public void setSelection(int position) {
        // The check must come before super.setSelection, which changes the current position. For
        // example, with item 2 selected, setSelection(2) calls the listener here, while
        // setSelection(3) is left to the base class notification.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (sameSelected) {
            OnItemSelectedListener onItemSelectedListener = getOnItemSelectedListener();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Same rule for the animated overload, which the spouse form uses to replay its initial
        // selection.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        if (sameSelected) {
            OnItemSelectedListener onItemSelectedListener = getOnItemSelectedListener();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
            }
        }
    }
}
