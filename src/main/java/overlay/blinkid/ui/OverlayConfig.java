package overlay.blinkid.ui;

import android.content.Context;

import java.io.Serializable;

import com.mypensionid.android.R;

/** The texts of the ID scan overlay: instructions for each step and the texts of its dialogs. */
public class OverlayConfig implements Serializable {
    public String frontSideMessage;
    public String backSideMessage;
    public String flipCardMessage;
    public String cameraTooHighMessage;
    public String cameraTooCloseMessage;
    public String tooCloseToEdgeMessage;
    public String initialPrimary;
    public String initialSecondary;
    public String errorPrimary;
    public String errorSecondary;
    public String successPrimary;
    public String successSecondary;
    public String commonSetting;

    /** The default texts from the app's strings. */
    public static OverlayConfig fromActivity(Context context) {
        OverlayConfig config = new OverlayConfig();
        config.frontSideMessage = context.getString(R.string.mb_blinkid_front_side);
        config.backSideMessage = context.getString(R.string.mb_blinkid_back_side);
        config.flipCardMessage = context.getString(R.string.mb_blinkid_flip_card);
        config.cameraTooHighMessage = context.getString(R.string.mb_blinkid_camera_too_high);
        config.cameraTooCloseMessage = context.getString(R.string.mb_blinkid_camera_too_close);
        config.tooCloseToEdgeMessage = context.getString(R.string.mb_blinkid_too_close_to_edge);
        config.initialPrimary = context.getString(R.string.mb_blinkid_intro_title);
        config.initialSecondary = context.getString(R.string.mb_blinkid_intro_message);
        config.errorPrimary = context.getString(R.string.mb_blinkid_error_title);
        config.errorSecondary = context.getString(R.string.mb_blinkid_error_message);
        config.successPrimary = context.getString(R.string.mb_blinkid_success_title);
        config.successSecondary = context.getString(R.string.mb_blinkid_success_message);
        config.commonSetting = context.getString(R.string.mb_blinkid_ok);
        return config;
    }
}
