/*
 * Base frame layout for a recognizer screen: a subclass supplies a layout id, which the
 * constructor inflates into this view before finding the feedback panel, face frame and prompt
 * text. Each face and voice state callback is passed on to both the feedback panel and the face
 * frame. On session init, the face frame is shown or hidden by mode 2 and reset. The other session
 * callbacks do nothing here.
 */
package com.veldenia.smma.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldenia.smma.FaceRecognizerState;
import com.veldenia.smma.MultiRecognizer;
import com.veldenia.smma.VoiceRecognizerState;
import com.veldenia.smma.param.SmmaParams;
import com.veldenia.smma.session.ExitReason;
import com.veldenia.smma.session.RecognizerSession;
import com.veldenia.vvutils.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for the authentication or enrollment view.
 */
public abstract class RecognizerView<T extends MultiRecognizer, P extends SmmaParams<T>>
        extends FrameLayout
        implements RecognizerSession.RecognitionStateListener, RecognizerSession.RecognitionSessionListener<T, P> {

    @Override
    public void onRegeneration() {
        //ignore this for now
    }

    @Override
    public void onRecognitionSessionInit(P params) {
        // GONE removes the frame from layout entirely rather than just hiding it; reset restores
        // the colour for status 0.
        int visibility = (params.usesMode(2) ? View.VISIBLE : View.GONE);
        faceFrameView.setVisibility(visibility);
        faceFrameView.reset();
    }

    @Override
    public void onRecognitionSessionLoaded(P params, T recognizer) {
        //ignore this for now
    }

    @Override
    public void onRecognitionSessionStarted(P params, T recognizer) {
        //ignore this for now
    }

    @Override
    public void onRecognitionSessionPaused() {
        //ignore for now
    }

    @Override
    public void onRecognitionSessionFinished(ExitReason exitReason, T recognizer) {
        //ignore
    }

    /**
     * getClass() returns the concrete subclass, so log lines carry the subclass's name.
     */
    public Logger logger = LoggerFactory.getLogger(getClass());

    public FaceFeedbackFrameView faceFrameView;
    public RecognizerSession.RecognitionStateListener avfeedbackListener;
    public ViewGroup avfeedbackView;
    public TextView promptView;


    public RecognizerView(Context context) {
        this(context, null);
    }

    public RecognizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecognizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // This runs during the base constructor, before subclass field initialisers, so
        // getLayoutId must not depend on subclass instance fields.
        inflate(context);
    }

    public abstract int getLayoutId();

    public void inflate(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);

        avfeedbackView = (ViewGroup)findViewById(R.id.avfeedback);
        // The view with id avfeedback must implement RecognitionStateListener, otherwise this cast
        // throws ClassCastException.
        avfeedbackListener = (RecognizerSession.RecognitionStateListener)avfeedbackView;

        // The layout must give face_frame the FaceFeedbackFrameView type, because the session and
        // state callbacks call its methods directly.
        faceFrameView = (FaceFeedbackFrameView)findViewById(R.id.face_frame);
        promptView = (TextView)findViewById(R.id.prompt_text);
    }

    @Override
    public void onFaceStateUpdated(final FaceRecognizerState state) {
        // The feedback panel is notified first, then the face frame; the voice and unavailable
        // callbacks below follow the same order.
        avfeedbackListener.onFaceStateUpdated(state);
        faceFrameView.onFaceStateUpdated(state);
    }

    @Override
    public void onFaceUnavailable() {
        avfeedbackListener.onFaceUnavailable();
        faceFrameView.onFaceUnavailable();
    }

    @Override
    public void onVoiceStateUpdated(final VoiceRecognizerState state) {
        avfeedbackListener.onVoiceStateUpdated(state);
        faceFrameView.onVoiceStateUpdated(state);
    }

    @Override
    public void onVoiceUnavailable() {
        avfeedbackListener.onVoiceUnavailable();
        faceFrameView.onVoiceUnavailable();
    }
}
