/*
 * Hosts one recognition session on screen and turns its outcome into a broadcast result. onResume
 * calls startRecognitionSession when no session exists or the last one is Stopped. That method
 * builds a fresh result intent, gets the session from the subclass through makeRecognitionSession,
 * registers this fragment, the overlay and the activity as listeners, sends an init broadcast and
 * starts the session. onPause aborts the session unless it is in GetPermissions. When the session
 * ends, onRecognitionSessionFinished sets the result code, stores the session result, and then
 * either broadcasts and finishes or shows a retry dialog.
 */
package com.veldenia.smma.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.Fragment;

import com.veldenia.fragment.FinishableFragment;
import com.veldenia.smma.FaceRecognizerState;
import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.VoiceRecognizerState;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.result.RecognizerSessionResult;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognizerSession;
import com.veldenia.smma.session.state.GetPermissions;
import com.veldenia.smma.session.state.Stopped;
import com.veldenia.smma.view.RecognizerFragmentErrorDialog;
import com.veldenia.util.DataCache;
import com.veldenia.video.CameraPreview;
import com.veldenia.vvutils.R;

import java.io.File;


import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RecognizerFragment<T extends MultiRecognizer,P extends SmmaParams<T>>
        extends FinishableFragment
        implements RecognizerSession.RecognitionSessionListener<T,P>, RecognizerSession.RecognitionStateListener
{
    /**
     * The logger is created per instance with getClass(), so log lines carry the name of the
     * concrete subclass.
     */
    public Logger _logger;

    /**
     * Bundle keys that onSaveInstanceState writes and onCreateView reads back.
     */
    public static final String RESULTCODE_FIELD = "resultCode";
    public static final String RESULTINTENT_FIELD = "resultIntent";

    public CameraPreview _cameraView;
    public RecognizerSession _recognitionSession;
    public ViewGroup _overlay;

    public AlertDialog _errorDialog;

    // saved state
    public int _resultCode;
    public Intent _resultIntent;

    public ProgressDialog _regenerationDlg;
    public int _faceVisibility;

    /**
     * Returns the first model asset whose file name, the part after the last separator, starts
     * with "voice-". For example, "models/voice-en.bin" splits into "models" and "voice-en.bin"
     * and is returned. An empty string means no asset matched.
     */
    public static String getVoiceModelAsset(SmmaParams operation)
    {
        for (String asset : operation.getModelAssets())
        {
            // always get the last token of the path for the check
            String[] tokens = asset.split(File.separator);
            if (tokens[tokens.length-1].startsWith("voice-"))
                return asset;
        }
        return "";
    }

    public RecognizerFragment()
    {
        _logger = LoggerFactory.getLogger(getClass());

        // The result stays cancelled until a session finishes with Completed.
        _resultCode = Activity.RESULT_CANCELED;
        _resultIntent = new Intent();

        // create an empty args bundle in case it's not set before we access it
        setArguments(new Bundle());
    }

    /**
     * This relies on the empty Bundle that the constructor installs, so getArguments is not null
     * here. The params are stored under SmmaParams.FIELD_NAME, where getParams reads them back.
     */
    public static <P extends SmmaParams> Fragment setArguments(Fragment fragment, P params)
    {
        fragment.getArguments().putParcelable(SmmaParams.FIELD_NAME, params);
        return fragment;
    }

    public void abortRecognitionSession()
    {
        if (_recognitionSession != null)
            _recognitionSession.abort();
    }

    @Override
    public void finish()
    {
        super.finish();

        // View and session references are dropped and the result intent is replaced. Callers
        // broadcast the old intent before calling finish, because afterwards it is gone.
        _overlay = null;
        _cameraView = null;
        _recognitionSession = null;

        _resultIntent = new Intent();
    }

    public P getParams()
    {
        // Params are rebuilt from the arguments bundle on each call, so a setParams change applies
        // at the next session start.
        return SmmaParams.fromBundle(getArguments(), getActivity());
    }

    public RecognizerSession getRecognitionSession()
    {
        return _recognitionSession;
    }

    public int getResultCode()
    {
        return _resultCode;
    }

    public Intent getResultIntent()
    {
        return _resultIntent;
    }

    /**
     * By default, only Perms and Error keep the fragment open with a retry dialog. EnrollFragment
     * narrows the finishable set to Completed and Aborted.
     */
    public boolean isFinishableExitReason(ExitReason reason)
    {
        return reason != ExitReason.Perms && reason != ExitReason.Error;
    }

    public int makeResultCode(ExitReason reason, T recognizer)
    {
        // Only Completed yields RESULT_OK; every other reason, Aborted included, yields
        // RESULT_CANCELED.
        return reason == ExitReason.Completed ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View retval = inflater.inflate(getLayoutId(), container, false);

        // A regeneration dialog from an earlier view is not carried over to the new one.
        _regenerationDlg = null;

        // On recreation, this restores what onSaveInstanceState stored, so the result survives the
        // rebuild.
        if (savedInstanceState != null)
        {
            _resultCode = savedInstanceState.getInt(RESULTCODE_FIELD);
            _resultIntent = savedInstanceState.getParcelable(RESULTINTENT_FIELD);
        }

        return retval;
    }

    @Override
    public void onFaceUnavailable()
    {
        showMediaUnavailableDialog(R.string.camera_error);
    }

    @Override
    public void onPause()
    {
        _logger.info("onPause");

        super.onPause();

        // Cancelling the retry dialog runs its cancel listener, which broadcasts and finishes.
        if (_errorDialog != null && _errorDialog.isShowing()) {
            _logger.info("cancelling error dialog");
            _errorDialog.cancel();
        }
        if (_regenerationDlg != null) {
            _regenerationDlg.cancel();
            _regenerationDlg = null;
        }

        _logger.warn("_recognitionSession {}", _recognitionSession);
        _logger.warn("getCurrentState {}", _recognitionSession != null
                                     ? _recognitionSession.getCurrentState() : null);

        // abort if we're paused in a not-GetPermissions state
        if (_recognitionSession != null
                && !(_recognitionSession.getCurrentState() instanceof GetPermissions))
        {
            // A session still in GetPermissions is left running through the pause. onResume then
            // does not restart it, because it is neither null nor Stopped.
            _logger.info("abortRecognitionSession");
            abortRecognitionSession();
        }
    }

    @Override
    public void onRecognitionSessionFinished(final ExitReason exitReason,
                                             final T recognizer)
    {
        _logger.debug("onRecognitionSessionFinished {} {}", exitReason, recognizer);
        // The code is exposed through getResultCode; it is not placed in the broadcast intent.
        _resultCode = makeResultCode(exitReason, recognizer);

        // store the session result in the result intent, if a session was created
        if (_recognitionSession != null)
            updateResultIntent(_resultIntent, _recognitionSession.getSessionResult());

        // don't prompt a finishable condition
        if (isFinishableExitReason(exitReason)) {
            // The broadcast comes before finish because finish replaces _resultIntent with an
            // empty intent.
            _logger.info("finishable exit reason");
            // if the session is finishing (ie. we're no longer in recognition session)
            // tell our recipient about it
            sendBroadcast();
            finish();
        } else {
            // if we can keep going, prompt the user to see if they want to
            _logger.info("showing error dialog");
            // Every way out of the dialog broadcasts the current intent. Cancel and the negative
            // button then finish, while retry keeps the fragment and starts a new session.
            AlertDialog.Builder dlg_builder
                    = new RecognizerFragmentErrorDialog(getActivity(), getParams(), exitReason)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            _logger.info("onCancel");
                            sendBroadcast();
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            _logger.info("onClick (negative)");
                            sendBroadcast();
                            finish();
                        }
                    })
                    .setPositiveButton(R.string.dialog_retry, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            _logger.info("onClick (positive)");

                            // This flag lets receivers tell a retry from a final result.
                            // startRecognitionSession then replaces the intent with a new one.
                            _resultIntent.putExtra("retry", true);

                            sendBroadcast();
                            startRecognitionSession();
                        }
                    });

            // Only a permissions failure gets the extra button, which opens this app's page in the
            // system settings.
            if (exitReason == ExitReason.Perms) {
                dlg_builder
                        .setNeutralButton(R.string.app_settings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettings();
                                sendBroadcast();
                                finish();
                            }
                        });
            }

            // The dialog is kept so that onPause can cancel it and showMediaUnavailableDialog can
            // reuse it.
            _errorDialog = dlg_builder.show();
        }
    }

    @Override
    public void onRecognitionSessionInit(P params)
    {

    }

    @Override
    public void onRecognitionSessionLoaded(P params, T multiRecognizer)
    {

    }

    @Override
    public void onRecognitionSessionStarted(P params, T multiRecognizer)
    {
        // Closes the dialog shown by onRegeneration once the session is running.
        if (_regenerationDlg != null) {
            _regenerationDlg.dismiss();
            _regenerationDlg = null;
        }
    }

    @Override
    public void onRegeneration()
    {
        // runOnUiThread lets the dialog be created even when this callback arrives off the UI
        // thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // show a progress dialog while regeneration runs
                _regenerationDlg = new ProgressDialog(getActivity(), R.style.VVDialogStyle);
                _regenerationDlg = ProgressDialog.show(getActivity(), getString(R.string.autoregeneration_title), getString(R.string.autoregeneration_msg), true);
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A session starts on the first resume and again after the previous one has stopped.
        if (_recognitionSession == null || _recognitionSession.getCurrentState() instanceof Stopped)
            startRecognitionSession();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putInt(RESULTCODE_FIELD, _resultCode);
        outState.putParcelable(RESULTINTENT_FIELD, _resultIntent);
    }

    @Override
    public void onVoiceUnavailable()
    {
        showMediaUnavailableDialog(R.string.audio_record_error);
    }

    public void openAppSettings()
    {
        Context context = getContext();

        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI selects this app's details page in the system settings.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no activity handles the settings action, an error dialog shows the exception
            // message instead of the app crashing.
            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.bad_error_title))
                    .setMessage(e.getLocalizedMessage())
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
    public void sendBroadcast()
    {
        _logger.info("sending broadcast");

        // sendBroadcastSync runs local receivers before it returns, so they see _resultIntent
        // before finish replaces it.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(_resultIntent);
    }

    public void sendInitBroadcast(SmmaParams params)
    {
        _logger.info("sending init broadcast");

        Intent intent = new Intent(params.getInitBroadcastName());
        // The session goes into the intent through DataCache, and receivers get it before start is
        // called.
        DataCache.putIntentExtra(intent, "session", _recognitionSession);

        LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(intent);
    }

    public void setParams(P params)
    {
        getArguments().putParcelable(SmmaParams.FIELD_NAME, params);
    }

    public void showMediaUnavailableDialog(int messageId)
    {
        // When a second medium fails while the dialog is showing, the text changes to the combined
        // camera and audio message.
        if (_errorDialog != null && _errorDialog.isShowing()) {
            // if we already have an error dialog, just change the text
            String message = getString(R.string.camera_audio_error);
            _errorDialog.setMessage(message);
        } else {
            // otherwise, bring one up

            _errorDialog = new AlertDialog.Builder(getActivity(), R.style.VVDialogStyle)
                    .setTitle(R.string.bad_error_title)
                    .setMessage(messageId)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This ends the session with MediaUnavailable, which the default
                            // isFinishableExitReason treats as finishable.
                            _recognitionSession.abort(ExitReason.MediaUnavailable);
                        }
                    })
                    .create();
            _errorDialog.show();
        }
    }

    public void startRecognitionSession()
    {
        P params = getParams();

        View view = getView();

        // mode 2 selects face recognition; show the camera preview only when it is used
        _faceVisibility = params.usesMode(2) ? View.VISIBLE : View.GONE;

        _cameraView = view.findViewById(R.id.camera_view);
        _cameraView.setVisibility(_faceVisibility);

        _overlay = (ViewGroup) view.findViewById(R.id.overlay);

        // Each session gets a fresh intent carrying the broadcast action, the params and the
        // session result, so a retry does not reuse earlier extras.
        _resultIntent = new Intent();
        _resultIntent.setAction(params.getBroadcastName());
        _resultIntent.putExtra(SmmaParams.FIELD_NAME, params);
        try {
            _logger.debug("{}: {}", params.getClass().getSimpleName(), params);

            // create the recognition session and register the listeners
            _recognitionSession = makeRecognitionSession(params);
            _resultIntent.putExtra(RecognizerSessionResult.FIELD_NAME, _recognitionSession.getSessionResult());
            // Listeners are added in this order: this fragment, then the overlay, then the
            // activity, each only if it implements the interface.
            _recognitionSession.addListener(this);
            _recognitionSession.addStateListener(this);
            if (_overlay instanceof RecognizerSession.RecognitionSessionListener)
                _recognitionSession.addListener((RecognizerSession.RecognitionSessionListener) _overlay);
            if (_overlay instanceof RecognizerSession.RecognitionStateListener)
                _recognitionSession.addStateListener((RecognizerSession.RecognitionStateListener) _overlay);
            if(getActivity() instanceof RecognizerSession.RecognitionSessionListener)
                _recognitionSession.addListener((RecognizerSession.RecognitionSessionListener) getActivity());
            if(getActivity() instanceof RecognizerSession.RecognitionStateListener)
                _recognitionSession.addStateListener((RecognizerSession.RecognitionStateListener)getActivity());

            // The init broadcast goes out before start, so receivers hold the session before any
            // session callback runs.
            sendInitBroadcast(params);
            _recognitionSession.start();
        } catch (Exception e) {
            _logger.debug("{}", e);

            // a "no users enrolled" failure is reported as NoEnrollments, anything else as Error
            if (e.getMessage() != null && e.getMessage().equals("no users enrolled")) {
                // NoEnrollments counts as finishable by default, so the fragment closes; Error
                // instead shows the retry dialog. Both pass a null recognizer.
                onRecognitionSessionFinished(ExitReason.NoEnrollments, null);
            } else {
                onRecognitionSessionFinished(ExitReason.Error, null);
            }
        }
    }

    public void timeoutRecognitionSession()
    {
        if (_recognitionSession != null) {
            _recognitionSession.onTimeout();
            // Clearing the reference turns later abort and onPause calls into no-ops for this
            // session, and lets the next onResume start a new one.
            _recognitionSession = null;
        }
    }

    public void updateResultIntent(Intent resultIntent, RecognizerSessionResult sessionResult)
    {
        // This overwrites any earlier result under the same key, so the intent carries only the
        // latest session result.
        resultIntent.putExtra(RecognizerSessionResult.FIELD_NAME, sessionResult);
    }

    /**
     * Subclasses build the concrete session here; startRecognitionSession registers the listeners
     * and starts it.
     */
    public abstract RecognizerSession makeRecognitionSession(P params);

    public abstract int getLayoutId();

    @Override
    public void onFaceStateUpdated(FaceRecognizerState faceState)
    {

    }

    @Override
    public void onRecognitionSessionPaused()
    {

    }

    @Override
    public void onVoiceStateUpdated(VoiceRecognizerState voiceState)
    {

    }
}
