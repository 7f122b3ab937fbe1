/*
 * Dialog button listener that asks SelectPensionsFragment to show its loading state for the held
 * fragment. It does not dismiss the dialog itself.
 */
package app.ui.base;

import android.content.DialogInterface;

import com.soldetor.ui.fragment.SelectPensionsFragment;

public final class SelectPensionsConfirmListener implements DialogInterface.OnClickListener {
    public final SelectPensionsFragment fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SelectPensionsFragment.Companion.showLoading(fragment);
    }

    public SelectPensionsConfirmListener(SelectPensionsFragment selectPensionsFragment) {
        this.fragment = selectPensionsFragment;
    }
}
