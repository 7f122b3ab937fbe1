/*
 * Flips the row's updateCheckBox each time the row view is clicked.
 */
package app.dashboard;

import android.view.View;
import android.widget.CheckBox;

import kotlin.jvm.internal.Intrinsics;

public final class SelectAllClickListener implements View.OnClickListener {
    public final DashboardAdapter.PensionViewHolder parent;

    @Override
    public final void onClick(View view) {
        CheckBox checkBox = parent.updateCheckBox;
        Intrinsics.checkExpressionValueIsNotNull(checkBox, "updateCheckBox");
        CheckBox checkBox2 = parent.updateCheckBox;
        Intrinsics.checkExpressionValueIsNotNull(checkBox2, "updateCheckBox");
        // Reads the current state and sets the opposite. setChecked notifies any
        // OnCheckedChangeListener on the box, just as a direct tap would.
        checkBox.setChecked(!checkBox2.isChecked());
    }

    public SelectAllClickListener(DashboardAdapter.PensionViewHolder pensionViewHolder) {
        this.parent = pensionViewHolder;
    }
}
