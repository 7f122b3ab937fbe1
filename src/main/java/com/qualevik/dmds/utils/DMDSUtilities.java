/*
 * Stateless static helpers that the recognizers and the scan view share. Date text goes through a
 * strict parse and a round-trip check before it is rewritten as yyyy-MM-dd, and any text that
 * fails is returned unchanged. The remaining helpers read the document type from the options, skip
 * empty map values, and reach Android services for the thread, activity, screen, sound and
 * vibration.
 */
package com.qualevik.dmds.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.qualevik.dmds.models.DMDSOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers of the scanner: dates in the form the results carry them (yyyy-MM-dd), the document
 * type name, and small Android helpers.
 */
public class DMDSUtilities {

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Order matters, because the first format that parses strictly and formats back to the same
     * text wins. yyyyMMdd is tried first, so "20030201" becomes "2003-02-01".
     */
    private static final String[] INPUT_DATE_FORMATS = {"yyyyMMdd", "dd/MM/yyyy", "dd.MM.yyyy", "yyyy/MM/dd", DATE_FORMAT};

    /** The date as yyyy-MM-dd, or an empty string when there is none. */
    public static String dateToString(Date date) {
        if (date == null) return "";
        // A new formatter is made on each call instead of sharing one, because SimpleDateFormat
        // keeps mutable state.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /** A date read as text, in one of the usual printed forms, as yyyy-MM-dd; other text stays as it is. */
    public static String reformatDate(String date) {
        // Both null and "" come back as they are.
        if (TextUtils.isEmpty(date)) return date;
        for (String format : INPUT_DATE_FORMATS) {
            // The trimmed text is what gets parsed, but if every format fails, the original text,
            // still untrimmed, is returned.
            String reformatted = reformat(date.trim(), format);
            if (reformatted != null) return reformatted;
        }
        return date;
    }

    /** A European licence date, DD.MM.YY or DD.MM.YYYY, as yyyy-MM-dd; other text stays as it is. */
    public static String reformatEudlDate(String date) {
        if (TextUtils.isEmpty(date)) return date;
        String trimmed = date.trim();
        // The length picks the pattern. "01.02.03" has 8 characters, so dd.MM.yy is used.
        // "01.02.2003" has 10, so dd.MM.yyyy is used and gives "2003-02-01". Two-digit years are
        // resolved by SimpleDateFormat's century window.
        String reformatted = reformat(trimmed, trimmed.length() <= 8 ? "dd.MM.yy" : "dd.MM.yyyy");
        return reformatted != null ? reformatted : date;
    }

    private static String reformat(String date, String format) {
        SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
        // With lenient parsing turned off, impossible dates such as 31.02.2003 throw instead of
        // rolling over into March.
        parser.setLenient(false);
        try {
            Date parsed = parser.parse(date);
            // The round-trip rejects text that parses but does not match the pattern exactly. For
            // example, "1.2.2003" under dd.MM.yyyy formats back as "01.02.2003", which differs
            // from the input, so the result is null. Trailing text that parse would ignore is
            // rejected the same way.
            return parser.format(parsed).equals(date) ? dateToString(parsed) : null;
        } catch (ParseException e) {
            return null;
        }
    }

    /** Name of the document type being scanned: the first of the options' types, or "" when none is set. */
    public static String extractDocumentTypeName(DMDSOptions options) {
        List<?> types = options == null ? null : options.getDocumentTypes();
        // Null options, a null or empty list, and a null first element all give "". Any later
        // types in the list are ignored.
        if (types == null || types.isEmpty() || types.get(0) == null) return "";
        return types.get(0).toString();
    }

    /** Puts the value only when it is not empty. */
    public static void checkAndSet(Map<String, String> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static Activity getActivity(Context context) {
        // The loop follows base contexts through the wrappers until it reaches an Activity. It
        // returns null when the chain ends at a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Point getScreenDimensions(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** Plays the notification sound and vibrates briefly. */
    public static void startSoundVibrateNotification(Context context) {
        // The notification sound is played only when the system returns a ringtone. A missing
        // sound does not stop the vibration.
        Ringtone ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) ringtone.play();
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The duration is given in milliseconds. The call is skipped on devices without a
        // vibrator.
        if (vibrator != null && vibrator.hasVibrator()) vibrator.vibrate(200);
    }
}
