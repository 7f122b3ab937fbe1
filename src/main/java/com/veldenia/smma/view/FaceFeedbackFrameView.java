package com.veldenia.smma.view;

import android.content.Context;
import android.util.AttributeSet;

import com.veldenia.smma.FaceRecognizerState;
import com.veldenia.smma.VoiceRecognizerState;
import com.veldenia.smma.session.RecognizerSession;

import java.util.Map;

import androidx.core.content.ContextCompat;

/**
 * Displays a rectangular view around the edges of the widget. Feedback provided by this widget
 * comes only from the face recognizer state.
 */
public class FaceFeedbackFrameView extends TransparentFrameView implements RecognizerSession.RecognitionStateListener {

    public Map<Integer, FeedbackInfo> faceFeedbackInfoMap = new FeedbackInfoFactory().makeFaceFeedbackInfo();

    public FaceFeedbackFrameView(Context context) {
        this(context, null);
    }

    public FaceFeedbackFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceFeedbackFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFaceStateUpdated(FaceRecognizerState state) {
        // Throws if the face status has no entry in the map; the factory maps only keys 0 to 3.
        setStrokeColor(ContextCompat.getColor(getContext(), faceFeedbackInfoMap.get(state.getFaceStatus()).colorId));
    }

    @Override
    public void onFaceUnavailable() {
        //do nothing
    }

    @Override
    public void onVoiceStateUpdated(VoiceRecognizerState state) {
        //do nothing
    }

    @Override
    public void onVoiceUnavailable() {
        //do nothing
    }

    /**
     * Key 0 is the no-feedback entry from FeedbackInfoFactory.
     */
    public void reset() {
        //probably should use an enum/constant instead of 0 for no feedback
        setStrokeColor(ContextCompat.getColor(getContext(), faceFeedbackInfoMap.get(0).colorId));
    }
}
