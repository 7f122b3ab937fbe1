/*
 * Builds an alert dialog whose custom title and body depend on why a recognizer session ended and
 * on which modes its params use. All content is set in the constructor, so callers only need to
 * create or show the dialog. The dialog cannot be cancelled.
 */
package com.veldenia.smma.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldenia.smma.param.EnrollParams;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.vvutils.R;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;

import org.apache.commons.lang3.StringUtils;

/**
 * An error message dialog shown when an enrollment or authentication session exits
 */
public class RecognizerFragmentErrorDialog extends AlertDialog.Builder {

    public ExitReason _exitReason;
    public SmmaParams _params;

    public RecognizerFragmentErrorDialog(Context context, SmmaParams params, ExitReason exitReason) {
        this(context, 0, params, exitReason);
    }

    public RecognizerFragmentErrorDialog(Context context, int themeResId, SmmaParams params, ExitReason exitReason) {
        super(context, themeResId);
        _params = params;
        _exitReason = exitReason;
        // The builder's context carries the dialog theme from themeResId, so views inflated below
        // use that theme rather than the caller's.
        context = getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because setCustomTitle attaches it to the dialog.
        View titleView = inflater.inflate(R.layout.view_enroll_error_title, null);
        ImageView icon = (ImageView)titleView.findViewById(R.id.title_icon);
        TextView text = (TextView)titleView.findViewById(R.id.title_text);
        setCustomTitle(titleView);
        setCancelable(false);

        if (_exitReason == ExitReason.SilenceTimedOut) {
            icon.setImageResource(R.drawable.error_voice_ic);
            text.setText(R.string.error_voice_title);
            // Mode 2 selects the other silence-timeout message; all other params get the voice
            // message.
            if (_params.usesMode(2))
                setMessage(R.string.silence_timeout_facevoice);
            else
                setMessage(R.string.silence_timeout_voice);
        }
        else if (_exitReason == ExitReason.TimedOut) {
            View errView = inflater.inflate(R.layout.view_enroll_error, null);
            TextView tv1 = (TextView)errView.findViewById(android.R.id.text1);
            TextView tv2 = (TextView)errView.findViewById(android.R.id.text2);
            // Modes are checked in the order 3, 2, 1 and the first match wins; if none matches,
            // the icon and both suggestion lines keep whatever the layouts define.
            if (_params.usesMode(3)) {
                icon.setImageResource(R.drawable.error_facevoice_ic);
                tv1.setText(R.string.suggestion_move_facevoice);
                tv2.setText(R.string.suggestion_make_sure_face_vis);
            }
            else if (_params.usesMode(2)) {
                icon.setImageResource(R.drawable.error_ic);
                tv1.setText(R.string.suggestion_move_face);
                tv2.setText(R.string.suggestion_make_sure_face_vis);
            }
            else if (_params.usesMode(1)) {
                icon.setImageResource(R.drawable.error_voice_ic);
                tv1.setText(R.string.suggestion_move_voice);
                tv2.setText(R.string.suggestion_clearly_say_voice);
            }
            text.setText(R.string.enrollment_couldnt_be_completed);
            setView(errView);
        }
        else if (_exitReason == ExitReason.DiskSpace) {
            text.setText(R.string.bad_error_title);
            setMessage(R.string.disk_space_error);
        }
        else if (_exitReason == ExitReason.Perms) {
            text.setText(R.string.bad_error_title);
            ArrayList<String> reqdPerms = new ArrayList<>();
            // Either string, both, or neither may be added; with neither, the joined list in the
            // message is empty.
            if (_params.usesMode(2)) reqdPerms.add(context.getString(R.string.perms_camera));
            if (_params.usesMode(1)) reqdPerms.add(context.getString(R.string.perms_mic));

            String appName;
            try {
                // Uses the installed app's label in the message; if the package cannot be found,
                // the generic this_app string is used instead.
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                appName = (String)pm.getApplicationLabel(ai);
            }
            catch (PackageManager.NameNotFoundException e) {
                appName = context.getString(R.string.this_app);
            }

            // perms_error takes two arguments in this order: the app name, then the
            // comma-separated permission names.
            setMessage(String.format(context.getString(R.string.perms_error), appName, StringUtils.join(reqdPerms, ", ")));
        }
        else {
            // Any other exit reason, including null, ends up here; the message names enrollment
            // when params is an EnrollParams and authentication otherwise.
            text.setText(R.string.bad_error_title);
            setMessage(String.format(context.getString(R.string.misc_error),
                    context.getString(_params instanceof EnrollParams? R.string.enroll_label : R.string.auth_label)));
        }
    }
}
