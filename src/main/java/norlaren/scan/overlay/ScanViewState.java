/*
 * Mutable view state shared by CardScanPresenter and the overlay tasks. bindHost fills the style,
 * instruction switcher, flip animator, torch button and overlay, and the tasks read them when they
 * run on handler.
 */
package norlaren.scan.overlay;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import norlaren.scan.ScanContext;
import app.scan.ui.camera.widget.CardFlipAnimator;
import app.scan.camera.ui.preview.instruction.InstructionSwitcher;
import app.scan.view.overlay.CameraOverlayWrapper;

public class ScanViewState implements ScanContext {
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread posts them.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public boolean showBackButton;
    public ScanInstructions instructions;
    public final int styleRes;
    public ScanLineOverlayStyle overlayStyle;
    public InstructionSwitcher instructionsPresenter;
    public CardFlipAnimator flipView;
    public ImageView defaultTorchButton;
    public CameraOverlayWrapper overlay;


    public ScanViewState(boolean showBackButton, ScanInstructions instructions, int styleRes) {
        this.showBackButton = showBackButton;
        this.instructions = instructions;
        this.styleRes = styleRes;
    }

}
