/*
 * Mirrors the styleable attribute arrays of three overlay styles from the app's R class, each
 * followed by the indexes of its attributes. An array goes to obtainStyledAttributes, and each
 * index reads one value from the TypedArray that call returns.
 */
package app.ui.res;

import com.mypensionid.android.R;

/** The style attributes of the scan overlays. */
public final class StyleableResources {
    /**
     * For example, obtainStyledAttributes(attrs, BlinkIdSimpleBoxOverlay) followed by
     * getDrawable(BlinkIdSimpleBoxOverlay_mb_torchOnDrawable) gives the torch-on drawable set for
     * that style.
     */
    public static final int[] BlinkIdSimpleBoxOverlay = R.styleable.BlinkIdSimpleBoxOverlay;
    public static final int BlinkIdSimpleBoxOverlay_mb_torchOnDrawable = R.styleable.BlinkIdSimpleBoxOverlay_mb_torchOnDrawable;
    public static final int BlinkIdSimpleBoxOverlay_mb_torchOffDrawable = R.styleable.BlinkIdSimpleBoxOverlay_mb_torchOffDrawable;
    public static final int BlinkIdSimpleBoxOverlay_mb_exitScanDrawable = R.styleable.BlinkIdSimpleBoxOverlay_mb_exitScanDrawable;

    /**
     * An index is a position in its own array only, so reading the scan box array with a simple
     * box index can return a different attribute.
     */
    public static final int[] BlinkIdScanBoxOverlay = R.styleable.BlinkIdScanBoxOverlay;
    public static final int BlinkIdScanBoxOverlay_mb_torchOnDrawable = R.styleable.BlinkIdScanBoxOverlay_mb_torchOnDrawable;
    public static final int BlinkIdScanBoxOverlay_mb_torchOffDrawable = R.styleable.BlinkIdScanBoxOverlay_mb_torchOffDrawable;
    public static final int BlinkIdScanBoxOverlay_mb_exitScanDrawable = R.styleable.BlinkIdScanBoxOverlay_mb_exitScanDrawable;
    public static final int BlinkIdScanBoxOverlay_mb_frontSideSplashDrawable = R.styleable.BlinkIdScanBoxOverlay_mb_frontSideSplashDrawable;
    public static final int BlinkIdScanBoxOverlay_mb_backSideSplashDrawable = R.styleable.BlinkIdScanBoxOverlay_mb_backSideSplashDrawable;
    public static final int BlinkIdScanBoxOverlay_mb_frontSideInstructionsDrawable = R.styleable.BlinkIdScanBoxOverlay_mb_frontSideInstructionsDrawable;
    public static final int BlinkIdScanBoxOverlay_mb_backSideInstructionsDrawable = R.styleable.BlinkIdScanBoxOverlay_mb_backSideInstructionsDrawable;

    /**
     * The three arrays share attribute names such as mb_torchOnDrawable, yet each has its own
     * index constants.
     */
    public static final int[] NorlaRenScanLineOverlay = R.styleable.NorlaRenScanLineOverlay;
    public static final int NorlaRenScanLineOverlay_mb_torchOnDrawable = R.styleable.NorlaRenScanLineOverlay_mb_torchOnDrawable;
    public static final int NorlaRenScanLineOverlay_mb_torchOffDrawable = R.styleable.NorlaRenScanLineOverlay_mb_torchOffDrawable;
    public static final int NorlaRenScanLineOverlay_mb_exitScanDrawable = R.styleable.NorlaRenScanLineOverlay_mb_exitScanDrawable;
    public static final int NorlaRenScanLineOverlay_mb_instructionsTextAppearance = R.styleable.NorlaRenScanLineOverlay_mb_instructionsTextAppearance;

    private StyleableResources() {}
}
