/*
 * Turns the DatePicker's day, month and year into a Calendar, and formats it with the default
 * locale's date format for the fragment's DOB field.
 */
package app.ui.userinfo.spouse;

import android.content.DialogInterface;
import android.widget.DatePicker;

import com.google.android.material.textfield.TextInputEditText;
import com.soldetor.data.model.SpouseDetail;
import com.soldetor.ui.fragment.userinfo.spouse.InputsSpouseFragment;

import app.res.ResourceIds;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Positive-button listener of the spouse date-of-birth picker dialog. Writes the picked date into the
 * fragment's DOB field, dismisses the dialog and clears the fragment's reference to it.
 */
public final class SpouseDobPickerListener implements DialogInterface.OnClickListener {
    public final DatePicker datePicker;
    public final InputsSpouseFragment fragment;

    public SpouseDobPickerListener(DatePicker datePicker, InputsSpouseFragment fragment, SpouseDetail spouse) {
        this.datePicker = datePicker;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int day = this.datePicker.getDayOfMonth();
        // DatePicker months are 0-based like Calendar's, so the month passes to Calendar.set
        // unchanged; March gives 2 in both.
        int month = this.datePicker.getMonth();
        int year = this.datePicker.getYear();

        Calendar calendar = Calendar.getInstance();
        // Only the year, month and day are set; the time of day stays at the moment of the click,
        // which the date-only format does not show.
        calendar.set(year, month, day);

        TextInputEditText editDOB = (TextInputEditText) this.fragment.findCachedViewById(ResourceIds.editDOB);
        // With no cached DOB view, the text is skipped, but the dialog still closes and the
        // reference is still cleared.
        if (editDOB != null) {
            // getDateInstance uses the default style and locale, so the text's layout depends on
            // the device settings.
            editDOB.setText(DateFormat.getDateInstance().format(calendar.getTime()));
        }

        dialog.dismiss();
        this.fragment.dialog = null;
    }
}
