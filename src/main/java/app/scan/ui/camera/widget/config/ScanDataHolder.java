/*
 * attach replaces the held view each time; until the first call the field stays null.
 */
package app.scan.ui.camera.widget.config;

import com.microblink.view.recognition.RecognizerRunnerView;

/** Holds the camera view that the interface overlay of a scan is attached to. */
public class ScanDataHolder {
    public RecognizerRunnerView view;

    public void attach(RecognizerRunnerView view) {
        this.view = view;
    }
}
