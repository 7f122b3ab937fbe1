/*
 * A static factory that wraps the given progress animation in a new ScanResultHandler on every
 * call; the private constructor keeps it from being instantiated.
 */
package app.platform.services.base.internal.common;

import app.scan.ui.camera.widget.detection.ScanResultHandler;
import lib.scan.ui.progress.ProgressAnimation;

/** Makes the overlay that shows what a card scan detects. */
public final class SamsungCameraCheck {
    private SamsungCameraCheck() {}

    public static ScanResultHandler createOverlayPresenter(ProgressAnimation animation) {
        return new ScanResultHandler(animation);
    }
}
