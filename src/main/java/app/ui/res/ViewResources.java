/*
 * Gathers into one class the integer view ids that scan overlay code looks up, each field taking
 * the R.id value of the same name. The class holds no state and does nothing at run time beyond
 * exposing these numbers.
 */
package app.ui.res;

import com.mypensionid.android.R;

/** The view ids the scan overlays look up. */
public final class ViewResources {
    /**
     * Each field mirrors one layout id by name, so renaming or removing a view id in the layouts
     * breaks the matching line here.
     */
    public static final int reticleView = R.id.reticleView;
    public static final int progressBar = R.id.progressBar;
    public static final int cardAnimationView = R.id.cardAnimationView;
    public static final int pulseView = R.id.pulseView;
    public static final int successFlashView = R.id.successFlashView;
    public static final int poweredByMicroblinkView = R.id.poweredByMicroblinkView;
    public static final int instructionsView = R.id.instructionsView;
    public static final int defaultBackButton = R.id.defaultBackButton;
    public static final int defaultTorchButton = R.id.defaultTorchButton;
    public static final int documentScanInstructions = R.id.documentScanInstructions;
    public static final int tvGlareMessage = R.id.tvGlareMessage;
    public static final int torchContainer = R.id.torchContainer;
    public static final int viewfinderMarginTop = R.id.viewfinderMarginTop;
    public static final int viewfinderRectangle = R.id.viewfinderRectangle;
    public static final int tvCardMessage = R.id.tvCardMessage;
    public static final int ivCardIcon = R.id.ivCardIcon;
    public static final int scanInstructionsTv = R.id.scanInstructionsTv;
    public static final int flipCardView = R.id.flipCardView;
    public static final int scan_frame_layout = R.id.scan_frame_layout;
    public static final int top_buttons_container = R.id.top_buttons_container;
    public static final int toolbarSpace = R.id.toolbarSpace;

    /**
     * Private and empty, so the class is never instantiated and its fields are only read
     * statically.
     */
    private ViewResources() {}
}
