/*
 * defaultConfig fills every field from the app's string resources through the given context, so
 * the texts follow that context's language at the moment of the call; the fields stay public and
 * can be changed afterwards. Being Serializable, an instance can travel in an intent or bundle.
 */
package app.overlay.defaultcamera;

import android.content.Context;

import java.io.Serializable;

import com.mypensionid.android.R;

/** The texts of the default document overlay: instructions, splashes and its dialogs. */
public class OverlayConfig implements Serializable {
    public String frontSideInstructions;
    public String backSideInstructions;
    public String frontSideSplash;
    public String backSideSplash;
    public String frontSideTitle;
    public String frontSideSubtitle;
    public String buttonText;

    public static OverlayConfig defaultConfig(Context context) {
        OverlayConfig config = new OverlayConfig();
        config.frontSideInstructions = context.getString(R.string.mb_instructions_scan_front_side);
        config.backSideInstructions = context.getString(R.string.mb_instructions_scan_back_side);
        config.frontSideSplash = context.getString(R.string.mb_splash_front_side);
        config.backSideSplash = context.getString(R.string.mb_splash_back_side);
        // The front-side title and subtitle take the error title and message strings.
        config.frontSideTitle = context.getString(R.string.mb_blinkid_error_title);
        config.frontSideSubtitle = context.getString(R.string.mb_blinkid_error_message);
        config.buttonText = context.getString(R.string.mb_blinkid_ok);
        return config;
    }
}
