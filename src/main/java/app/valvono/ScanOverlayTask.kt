/*
 * Runnable that anchors the camera overlay's bottom to the fragment's chosen anchor view. It
 * registers the fragment's global-layout listener on the overlay, then requests a layout so the
 * change takes effect.
 */
package app.valvono

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.res.ResourceIds
import com.soldetor.ui.fragment.document.DocumentScanFragment

class ScanOverlayTask(private val fragment: DocumentScanFragment) : Runnable {
    override fun run() {
        // The fragment's view must exist and the overlay must have ConstraintLayout params;
        // otherwise this cast throws.
        val params: ConstraintLayout.LayoutParams =
            fragment.view?.findViewById<ImageView>(ResourceIds.cameraOverlay)?.layoutParams as ConstraintLayout.LayoutParams

        // The params object is changed in place, so the requestLayout below is needed to apply it.
        params.bottomToTop = fragment.overlayAnchorId

        fragment.view?.findViewById<ImageView>(ResourceIds.cameraOverlay)?.viewTreeObserver?.addOnGlobalLayoutListener(
            fragment.layoutListener
        )

        // The new layout pass applies the anchor and triggers the listener just registered.
        fragment.view?.findViewById<ImageView>(ResourceIds.cameraOverlay)?.requestLayout()
    }
}
