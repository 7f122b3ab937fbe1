/*
 * Base activity for a full-screen recognition session. onCreate inflates the subclass layout, then
 * copies the SmmaParams parcelable from the launching intent into the arguments of the
 * RecognizerFragment in that layout. When the fragment reports it has finished, finish() copies
 * the fragment's result code and intent onto the activity result before closing. The session
 * callbacks are empty defaults that subclasses may override.
 */
package com.veldenia.smma.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.veldenia.fragment.FinishableFragment;
import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.fragment.RecognizerFragment;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognizerSession;
import com.veldenia.vvutils.R;

import androidx.appcompat.app.AppCompatActivity;

public abstract class RecognizerActivity
        <T extends MultiRecognizer, P extends SmmaParams<T>>
        extends AppCompatActivity
        implements
        RecognizerSession.RecognitionSessionListener<T, P>,
        FinishableFragment.FragmentEventListener {

    /**
     * Layout resource that must contain a fragment with id recognizer_fragment, since onCreate
     * looks that fragment up right after setContentView.
     */
    public abstract int getLayoutId();

    public P getRecognizerParams() {
        // Returns null when the launching intent has no extra under SmmaParams.FIELD_NAME.
        return getIntent().getParcelableExtra(SmmaParams.FIELD_NAME);
    }

    @SuppressWarnings("unchecked")
    public RecognizerFragment<T, P> getRecognizerFragment() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.recognizer_fragment);
        // Yields null when no fragment has that id or it is of another type; finish checks for
        // this, but onCreate and the abort or timeout callers do not.
        return (fragment instanceof RecognizerFragment)
                ? (RecognizerFragment) fragment
                : null;
    }

    public void hideActionBar() {
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        overridePendingTransition(0, 0); //no animation for showing the activity
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Locks the screen to its current orientation, so rotating the device does not change it
        // during a session.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        setContentView(getLayoutId());
        // Must run after setContentView, because the fragment exists only once the layout is
        // inflated; it also assumes the fragment already has an arguments Bundle.
        getRecognizerFragment().getArguments()
                .putParcelable(SmmaParams.FIELD_NAME, getRecognizerParams());
    }

    @Override
    public void finish() {
        RecognizerFragment<T, P> f = getRecognizerFragment();
        if (f != null){
            // Set before super.finish so the caller receives the fragment's result code and data.
            setResult(f.getResultCode(), f.getResultIntent());
        }
        super.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0); //no animation for dismissing the activity
    }

    @Override
    public void onFragmentFinished(FinishableFragment fragment) {
        // Any finished fragment closes the activity, and finish then publishes the recognizer
        // fragment's result.
        finish();
    }

    /**
     * ----------------------------------------------------------------------
     * Callbacks about the current state of the recognition process
     * ----------------------------------------------------------------------
     */
    @Override
    public void onRecognitionSessionInit(P params) {
    }

    @Override
    public void onRecognitionSessionLoaded(P params, T recognizer) {
    }

    @Override
    public void onRegeneration() {
    }

    @Override
    public void onRecognitionSessionStarted(P params, T recognizer) {
    }

    @Override
    public void onRecognitionSessionPaused() {
    }

    @Override
    public void onRecognitionSessionFinished(ExitReason exitReason, T recognizer) {
    }
}
