/*
 * defaultConfig resolves every field from the app's string resources through the given context,
 * once, so a later change of language leaves the texts as read; the public fields can be replaced
 * afterwards, and Serializable lets an instance travel in an intent or bundle.
 */
package app.overlay.verification;

import android.content.Context;

import java.io.Serializable;

import com.mypensionid.android.R;

/** The texts of the document verification overlay: splashes, instructions, glare and its dialogs. */
public class VerificationOverlayConfig implements Serializable {
    public String frontSideSplash;
    public String backSideSplash;
    public String frontSideInstructions;
    public String backSideInstructions;
    public String glareMessage;
    public String frontSideTitle;
    public String frontSideSubtitle;
    public String buttonText;
    public String backSideSubtitle;
    public String exitTitle;
    public String exitSubtitle;
    public String backSideTitle;

    public static VerificationOverlayConfig defaultConfig(Context context) {
        VerificationOverlayConfig config = new VerificationOverlayConfig();
        config.frontSideSplash = context.getString(R.string.mb_splash_front_side);
        config.backSideSplash = context.getString(R.string.mb_splash_back_side);
        config.frontSideInstructions = context.getString(R.string.mb_instructions_scan_front_side);
        config.backSideInstructions = context.getString(R.string.mb_instructions_scan_back_side);
        config.glareMessage = context.getString(R.string.mb_glare_message);
        // Unlike the default overlay's config, the front-side title and subtitle here are the
        // intro strings, and the error strings go to the exit dialog instead.
        config.frontSideTitle = context.getString(R.string.mb_blinkid_intro_title);
        config.frontSideSubtitle = context.getString(R.string.mb_blinkid_intro_message);
        config.buttonText = context.getString(R.string.mb_blinkid_ok);
        config.backSideTitle = context.getString(R.string.mb_blinkid_back_side);
        // The back-side subtitle repeats the back-side instructions string.
        config.backSideSubtitle = context.getString(R.string.mb_instructions_scan_back_side);
        config.exitTitle = context.getString(R.string.mb_blinkid_error_title);
        config.exitSubtitle = context.getString(R.string.mb_blinkid_error_message);
        return config;
    }
}
