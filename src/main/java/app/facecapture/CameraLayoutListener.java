/*
 * Sizes the camera frames once, after the height view is first measured. It takes the screen width
 * in pixels and a 4:3 height, and shrinks to fit if that height exceeds the measured view height.
 * It then unregisters itself.
 */
package app.facecapture;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.res.ResourceIds;

import app.shared.android.platform.common.internal.SamsungCameraCheck;

public final class CameraLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FaceRegistrationFragment fragment;

    public CameraLayoutListener(FaceRegistrationFragment faceRegistrationFragment) {
        this.fragment = faceRegistrationFragment;
    }

    @Override
    public void onGlobalLayout() {
        View cameraHeightView = this.fragment.findCachedView(ResourceIds.cameraHeightView);
        // Layout passes before measurement report height 0, so the listener stays registered and
        // returns until a real height arrives.
        if (cameraHeightView.getHeight() > 0) {
            View cameraHeightView2 = this.fragment.findCachedView(ResourceIds.cameraHeightView);
            // Removing itself first keeps the requestLayout below from retriggering this sizing on
            // every later layout pass.
            cameraHeightView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            Resources resources = this.fragment.getResources();
            int screenWidthDp = resources.getConfiguration().screenWidthDp;
            View cameraHeightView3 = this.fragment.findCachedView(ResourceIds.cameraHeightView);
            int height = cameraHeightView3.getHeight();
            // Keep the camera preview at a 4:3 aspect ratio within the available height
            int cameraHeight = (int) ((((float) SamsungCameraCheck.dpToPx(screenWidthDp)) * 1.3333334f));
            // Example: a width of 1080 px gives cameraHeight 1440. With 1200 px available, the
            // overlay wrapper becomes 900 x 1200. With 1500 px available, the camera wrapper
            // becomes 1080 x 1440.
            if (cameraHeight > height) {
                FrameLayout frameLayout = (FrameLayout) this.fragment.findCachedView(ResourceIds.cameraOverlayWrapper);
                // The width is derived from the available height so the 4:3 ratio holds; the int
                // cast truncates the fraction.
                frameLayout.getLayoutParams().width = (int) (((float) height) / 1.3333334f);
                FrameLayout frameLayout2 = (FrameLayout) this.fragment.findCachedView(ResourceIds.cameraOverlayWrapper);
                frameLayout2.getLayoutParams().height = height;
            } else {
                FrameLayout frameLayout3 = (FrameLayout) this.fragment.findCachedView(ResourceIds.cameraWrapper);
                frameLayout3.getLayoutParams().width = SamsungCameraCheck.dpToPx(screenWidthDp);
                FrameLayout frameLayout4 = (FrameLayout) this.fragment.findCachedView(ResourceIds.cameraWrapper);
                frameLayout4.getLayoutParams().height = cameraHeight;
            }
            ((FrameLayout) this.fragment.findCachedView(ResourceIds.cameraWrapper)).requestLayout();
        }
    }
}
