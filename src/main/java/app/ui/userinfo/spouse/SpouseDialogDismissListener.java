package app.ui.userinfo.spouse;

import android.content.DialogInterface;

import com.soldetor.data.model.SpouseDetail;
import com.soldetor.ui.fragment.userinfo.spouse.InputsSpouseFragment;

/**
 * Negative-button listener of the spouse date-of-birth picker dialog. Dismisses the dialog and clears the
 * fragment's reference to it.
 */
public final class SpouseDialogDismissListener implements DialogInterface.OnClickListener {
    public final InputsSpouseFragment fragment;

    public SpouseDialogDismissListener(InputsSpouseFragment fragment, SpouseDetail spouse) {
        this.fragment = fragment;
    }

    /**
     * Same closing steps as the positive button, leaving the DOB field untouched, so both buttons
     * end with the dialog field null.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.fragment.dialog = null;
    }
}
