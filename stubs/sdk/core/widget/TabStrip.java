package sdk.core.widget;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the recognition SDK's tab strip: a row of tab views, one of them selected.
 */
public class TabStrip extends LinearLayout {

    public TabStrip(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
