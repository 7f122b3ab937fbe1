/*
 * Checks a two-sided card scan through the CardScanPresenter that NorlaRenSettings builds from an
 * Intent carrying a bundle with one BlinkIdRecognizer. The presenter is attached to a ScanFragment
 * on a bare FragmentActivity and then bound, with the camera view set on the fragment by hand,
 * before the layout, recognizers and views are checked. The scan is then driven by calling the
 * presenter's callbacks directly: first side done, an unsuccessful end, a partial end, and
 * setupViews again for a new scan.
 */
package norlaren.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.microblink.entities.NativeContexts;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdRecognizer;
import com.microblink.view.recognition.RecognizerRunnerView;
import com.mypensionid.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.recognition.ResultStatus;
import app.scan.ScanFragment;
import app.scan.camera.ScanSide;
import scan.ui.NorlaRenSettings;

@RunWith(RobolectricTestRunner.class)
public class CardScanPresenterTest {

    /** A card scan over the stand-in camera view: first side read, flip to the second, scan done, back to the front. */
    @Test
    public void cardScanGoesThroughBothSides() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BlinkIdRecognizer recognizer = new BlinkIdRecognizer();
        Intent intent = new Intent();
        // The presenter gets the recognizer through this Intent, which NorlaRenSettings is built
        // from.
        new RecognizerBundle(recognizer).saveToIntent(intent);
        final List<ResultStatus> results = new ArrayList<>();
        // Each ResultStatus the presenter reports is collected for the checks at the end.
        CardScanPresenter presenter = (CardScanPresenter) new NorlaRenSettings(intent).buildScanner(activity,
                result -> results.add(result));

        ScanFragment fragment = new ScanFragment();
        // commitNow attaches the fragment at once; a plain commit would still be pending when
        // attachTo runs.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "scan").commitNow();
        presenter.attachTo(fragment, activity);
        RecognizerRunnerView cameraView = new RecognizerRunnerView(activity);
        // Set by hand before bindHost, which is given the fragment and, through it, this view.
        fragment.recognizerRunnerView = cameraView;
        presenter.bindHost(fragment);
        assertEquals(R.layout.mb_camera_splash, fragment.layoutResId);
        assertEquals(recognizer, cameraView.getRecognizerBundle().getRecognizers()[0]);
        assertNotNull(cameraView.findViewById(R.id.scan_frame_layout));
        // no licence: the powered-by mark shows
        assertEquals(View.VISIBLE, cameraView.findViewById(R.id.mbAdImg).getVisibility());

        presenter.setupViews();
        cameraView.resumeScanning();
        presenter.scanCallback.onFirstSideDone();
        // the second side runs only the recognizers that need one (none here), after the card flip
        assertEquals(ScanSide.SECOND_SIDE, presenter.currentSide);
        assertEquals(0, cameraView.getRecognizerBundle().getRecognizers().length);
        // Runs everything due on the main looper within 1600 ms, enough for scanning to resume
        // after the flip.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        assertTrue(!cameraView.isScanningPaused());

        // An unsuccessful end reports nothing to the callback.
        presenter.onScanningDone(ResultStatus.UNSUCCESSFUL);
        assertTrue(results.isEmpty());
        // With the result's native state set to "Valid", a PARTIAL end is reported as SUCCESSFUL.
        NativeContexts.set(((Recognizer.Result) recognizer.getResult()).nativeContext, "state", "Valid");
        presenter.onScanningDone(ResultStatus.PARTIAL);
        assertEquals(ResultStatus.SUCCESSFUL, results.get(0));

        // a new scan starts on the front side with the first side's recognizers and no result
        presenter.setupViews();
        assertEquals(ScanSide.FIRST_SIDE, presenter.currentSide);
        assertEquals(recognizer, cameraView.getRecognizerBundle().getRecognizers()[0]);
        // setupViews also puts the recognizer's result back to Empty.
        assertEquals(Recognizer.Result.State.Empty, ((Recognizer.Result) recognizer.getResult()).getResultState());
    }
}
