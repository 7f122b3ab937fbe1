/*
 * Converts person fields for display or transport. Gender is classified by its first letter,
 * ignoring case, into either a one-letter code or a localized label. Dates are reparsed from the
 * default locale's date style into a fixed year-month-day pattern.
 */
package app.format;

import android.content.Context;

import com.mypensionid.android.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PersonFormatKt {
    public static final String toGenderCode(Context context, String gender) {
        // The code starts as "M" and is overridden as needed. Null gives "". A value starting with
        // "F" gives "F", and a value starting with neither "F" nor "M" gives "O". So "female"
        // becomes "F", "Male" becomes "M", and both "x" and "" become "O".
        String code = "M";
        if (gender != null) {
            if (StringsKt.startsWith(gender, "F", true)) {
                code = "F";
            } else if (!StringsKt.startsWith(gender, "M", true)) {
                code = "O";
            }
        } else {
            code = "";
        }
        return code;
    }

    public static final String toGenderLabel(Context context, String gender) {
        String label;
        // Null gives an empty label. Anything not starting with "F" or "M", including "", gets the
        // prefer-not-to-say string.
        if (gender != null) {
            if (StringsKt.startsWith(gender, "F", true)) {
                label = context.getString(R.string.female);
            } else if (StringsKt.startsWith(gender, "M", true)) {
                label = context.getString(R.string.male);
            } else {
                label = context.getString(R.string.prefer_not_to_say);
            }
        } else {
            label = "";
        }
        return label;
    }

    public static final String normalizeDate(Context context, String value) throws ParseException {
        if (value == null || value.length() == 0) {
            return "";
        }
        // The default date instance uses the device locale's medium style. Input in any other
        // layout makes parse throw ParseException, which propagates to the caller.
        DateFormat dateFormat = DateFormat.getDateInstance();
        Date date = dateFormat.parse(value);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Intrinsics.checkNotNull(date);
        String formatted = format.format(date);
        return formatted;
    }
}
