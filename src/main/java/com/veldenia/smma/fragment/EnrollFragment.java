package com.veldenia.smma.fragment;

import android.app.ProgressDialog;
import android.view.View;

import com.veldenia.smma.MultiEnroller;
import com.veldenia.smma.param.EnrollParams;
import com.veldenia.smma.session.EnrollListener;
import com.veldenia.smma.session.EnrollSession;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognizerSession;
import com.veldenia.vvutils.R;

/**
 * A {@link RecognizerFragment} for multi-modal enrollment.
 * <p>
 * Provides default implementations for all relevant methods:
 * {@link #onVoiceStateUpdated(VoiceRecognizerState)},
 * {@link #onFaceStateUpdated(FaceRecognizerState)},
 * {@link #onRecognitionSessionFinished(ExitReason, MultiRecognizer)},
 * {@link #onRecognitionSessionStarted(SmmaParams, MultiRecognizer)},
 * {@link #onRecognitionSessionLoaded(SmmaParams, MultiRecognizer)},
 * and {@link #onSavingEnrollment(EnrollSession)}.
 */
public class EnrollFragment
        extends RecognizerFragment<MultiEnroller,EnrollParams>
        implements EnrollListener
{
    public ProgressDialog _saveDlg;

    public static EnrollFragment newInstance(EnrollParams enrollParams)
    {
        return (EnrollFragment) setArguments(new EnrollFragment(), enrollParams);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_enroll;
    }

    /**
     * Enrollment finishes only on Completed or Aborted; every other reason brings up the retry
     * dialog.
     */
    @Override
    public boolean isFinishableExitReason(ExitReason reason)
    {
        return reason == ExitReason.Completed || reason == ExitReason.Aborted;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (_saveDlg != null) {
            _saveDlg.dismiss();
            _saveDlg = null;
        }
    }

    @Override
    public void onSavingEnrollment(EnrollSession sender)
    {
        // hide the camera preview and overlay while saving; this touches views, so it must run on the UI thread
        _cameraView.setVisibility(View.INVISIBLE);

        _overlay.setVisibility(View.INVISIBLE);

        // Indeterminate because the save gives no progress; the dialog is removed in onPause.
        _saveDlg = new ProgressDialog(getActivity(), R.style.VVDialogStyle);
        _saveDlg.setTitle(getString(R.string.enroller_activity_title));
        _saveDlg.setMessage(getString(R.string.enroll_saving_msg));
        _saveDlg.setIndeterminate(true);
        _saveDlg.show();
    }

    @Override
    public RecognizerSession makeRecognitionSession(EnrollParams params)
    {
        return params.makeRecognitionSession(_cameraView);
    }
}
