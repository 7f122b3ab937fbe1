package overlay.blinkid.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.mypensionid.android.R;

/**
 * The drawables, colours and text appearance of the ID scan overlay, read from the overlay's
 * style ({@code MB_default_blinkid_overlay_style} when the theme id is 0); each attribute the
 * style leaves out falls back to the default resource.
 */
public class OverlayStyle {
    public final Drawable reticleDefaultDrawable;
    public final Drawable reticleSecondDrawable;
    public final Drawable reticleThirdDrawable;
    public final Drawable progressDrawable;
    public final Drawable instructionsBackground;
    public final Drawable backButtonDrawable;
    public final Drawable torchPrimaryIcon;
    public final Drawable torchSecondaryIcon;
    public final Drawable cardDrawable;
    public final int pulseConfig;
    public final int successFlashConfig;
    public final int instructionsTextAppearance;

    public OverlayStyle(Context context, int themeId) {
        TypedArray a = context.obtainStyledAttributes(themeId != 0 ? themeId : R.style.MB_default_blinkid_overlay_style,
                R.styleable.BlinkIdOverlay);
        try {
            reticleDefaultDrawable = drawable(context, a, R.styleable.BlinkIdOverlay_mb_reticleDefaultDrawable, R.drawable.mb_reticle_default);
            reticleSecondDrawable = drawable(context, a, R.styleable.BlinkIdOverlay_mb_reticleErrorDrawable, R.drawable.mb_reticle_error);
            reticleThirdDrawable = drawable(context, a, R.styleable.BlinkIdOverlay_mb_reticleSuccessDrawable, R.drawable.mb_reticle_success);
            progressDrawable = drawable(context, a, R.styleable.BlinkIdOverlay_mb_progressDrawable, R.drawable.mb_reticle_progress);
            instructionsBackground = drawable(context, a, R.styleable.BlinkIdOverlay_mb_instructionsBackgroundDrawable, R.drawable.mb_blinkid_status_bg);
            backButtonDrawable = drawable(context, a, R.styleable.BlinkIdOverlay_mb_exitScanDrawable, R.drawable.mb_ic_exit);
            torchPrimaryIcon = drawable(context, a, R.styleable.BlinkIdOverlay_mb_torchOffDrawable, R.drawable.mb_ic_flash_off_24dp);
            torchSecondaryIcon = drawable(context, a, R.styleable.BlinkIdOverlay_mb_torchOnDrawable, R.drawable.mb_ic_flash_on_24dp);
            cardDrawable = drawable(context, a, R.styleable.BlinkIdOverlay_mb_cardFlipDrawable, R.drawable.mb_card_flip);
            pulseConfig = a.getColor(R.styleable.BlinkIdOverlay_mb_pulseColor, ContextCompat.getColor(context, R.color.mb_blinkid_pulse));
            successFlashConfig = a.getColor(R.styleable.BlinkIdOverlay_mb_successFlashColor, ContextCompat.getColor(context, R.color.mb_blinkid_success_flash));
            instructionsTextAppearance = a.getResourceId(R.styleable.BlinkIdOverlay_mb_instructionsTextAppearance, R.style.MB_blinkid_instructions_text);
        } finally {
            a.recycle();
        }
    }

    private static Drawable drawable(Context context, TypedArray a, int index, int fallback) {
        return ContextCompat.getDrawable(context, a.getResourceId(index, fallback));
    }
}
