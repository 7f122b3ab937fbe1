/*
 * Clears the instruction text and plays the card flip animation on flipView's view. Once
 * flipView.duration has passed, it shows the back-side instructions through the same handler.
 */
package norlaren.scan.overlay;

import android.view.View;

import app.scan.ui.camera.widget.CardFlipAnimator;

public class ShowFlipAnimationTask implements Runnable {

    private final ScanViewState state;

    public ShowFlipAnimationTask(ScanViewState state) {
        this.state = state;
    }

    @Override
    public void run() {
        state.instructionsPresenter.showMessage("", true);
        CardFlipAnimator flipView = state.flipView;
        float density = flipView.view.getResources().getDisplayMetrics().density;
        // The distance is the view width times 60 times density. For example, a 400 px wide view
        // at density 2.0 gives 48000.
        View view = flipView.view;
        // camera distance scales with the card width for the 3D flip
        view.setCameraDistance(view.getWidth() * 60 * density);
        flipView.animator.setTarget(flipView.view);
        flipView.animator.start();
        long duration = flipView.duration;
        state.handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        state.instructionsPresenter.showMessage(state.instructions.backInstructions, true);
                    }
                }, duration);
    }
}
