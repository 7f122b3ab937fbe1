/*
 * Stores a ScanSource on a camera view as a keyed tag under mb_scan_source and reads it back.
 */
package app.util;

import android.view.View;

import com.mypensionid.android.R;

import app.scan.source.ScanSource;

/** Marks a camera view with the screen its scans come from. */
public final class ScanSourceUtil {
    private ScanSourceUtil() {}

    public static void setScanSource(View cameraView, ScanSource source) {
        cameraView.setTag(R.id.mb_scan_source, source);
    }

    public static ScanSource getScanSource(View cameraView) {
        // Returns null when nothing was set under the key on this view.
        return (ScanSource) cameraView.getTag(R.id.mb_scan_source);
    }
}
