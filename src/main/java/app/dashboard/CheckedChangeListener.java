/*
 * Keeps the adapter's per-row selection list in step with a row's checkbox, then tells the
 * adapter's listener how many rows are now checked.
 */
package app.dashboard;

import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.Iterator;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final DashboardAdapter.PensionViewHolder parent;

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ArrayList<Boolean> arrayList = parent.adapter.selectedStates;
        // This is -1 when the holder is not bound to a position, and the list is then left alone.
        int position = parent.getAdapterPosition();
        if (arrayList != null && position >= 0) {
            // set throws IndexOutOfBoundsException if the position is past the end of the list, so
            // the list needs one entry per row.
            arrayList.set(position, Boolean.valueOf(isChecked));
        }
        DashboardAdapter.ItemClickListener itemClickListener = parent.adapter.listener;
        if (itemClickListener != null) {
            // report how many entries are checked
            ArrayList<Boolean> arrayList2 = parent.adapter.selectedStates;
            int i = 0;
            // A null or empty list gives a count of 0.
            if (!(arrayList2 == null || arrayList2.isEmpty())) {
                Iterator<Boolean> it = arrayList2.iterator();
                while (it.hasNext()) {
                    if (it.next().booleanValue()) {
                        i++;
                        if (i < 0) {
                            throw new ArithmeticException("Count overflow has happened.");
                        }
                    }
                }
            }
            // The count is passed, not a position. For example, states [true, false, true] report
            // 2.
            itemClickListener.onItemClick(i);
        }
    }

    public CheckedChangeListener(DashboardAdapter.PensionViewHolder pensionViewHolder) {
        this.parent = pensionViewHolder;
    }
}
