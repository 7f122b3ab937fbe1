package app.scan;

import androidx.fragment.app.Fragment;

import com.microblink.view.recognition.RecognizerRunnerView;

import app.view.CameraEventsListener;

/**
 * Stand-in for the recognition SDK's scan fragment: it holds the camera-and-recognition view, the
 * callbacks and camera events listener a controller hands to it, and the controller's layout.
 */
public class ScanFragment extends Fragment {
    public RecognizerRunnerView recognizerRunnerView;
    public ScanCallbacks scanCallbacks;
    public CameraEventsListener cameraEventsListener;
    public int layoutResId;
}
