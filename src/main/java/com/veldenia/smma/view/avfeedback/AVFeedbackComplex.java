/*
 * Shows live audio and video feedback as a listener of recognition state: each light, noise and
 * face status code is mapped to a FeedbackInfo from factory-built maps, which sets a status icon,
 * an indicator bar's position and colour, and an error message. The last FeedbackInfo per channel
 * is kept so unchanged statuses skip UI work, and it starts as each map's entry for key 0, so
 * those entries must exist before updateErrorMessage reads them. Voice updates also drive a VU
 * meter from the reported energy.
 */
package com.veldenia.smma.view.avfeedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldenia.smma.FaceRecognizerState;
import com.veldenia.smma.VoiceRecognizerState;
import com.veldenia.smma.session.RecognizerSession;
import com.veldenia.smma.view.FeedbackInfo;
import com.veldenia.smma.view.FeedbackInfoFactory;
import com.veldenia.util.UIUtils;
import com.veldenia.vvutils.R;

import java.util.Map;

import androidx.core.content.ContextCompat;

public class AVFeedbackComplex extends LinearLayout implements RecognizerSession.RecognitionStateListener {

    /**
     * Maximum of the VU meter; energy is multiplied by it and truncated, so 0.37 gives 37 and
     * 0.999 gives 99.
     */
    public static final int VUI_MAX = 100;
    public TextView feedbackErrorMessage;
    public ImageView feedbackErrorIcon;
    public ImageView noiseIndicatorIcon;
    public ImageView lightIndicatorIcon;
    public ImageView noiseStatusIcon;
    public ImageView lightStatusIcon;
    public ProgressBar noiseIndicator;
    public ProgressBar lightIndicator;
    public ProgressBar vuiMeter;

    public FeedbackInfo lastNoiseFeedback;
    public FeedbackInfo lastLightFeedback;
    public FeedbackInfo lastFaceFeedback;

    public Map<Integer, FeedbackInfo> noiseFeedbackInfoMap;
    public Map<Integer, FeedbackInfo> lightFeedbackInfoMap;
    public Map<Integer, FeedbackInfo> faceFeedbackInfoMap;

    @Override
    public void onFaceUnavailable() {
    }

    @Override
    public void onVoiceUnavailable() {
    }

    @Override
    public void onFaceStateUpdated(FaceRecognizerState faceState) {
        // The light widgets are made visible on each face update, starting from the first.
        lightStatusIcon.setVisibility(View.VISIBLE);
        lightIndicator.setVisibility(View.VISIBLE);
        lightIndicatorIcon.setVisibility(View.VISIBLE);

        lastLightFeedback = updateStatus(lightFeedbackInfoMap.get(faceState.getLightStatus()),
                lastLightFeedback, lightStatusIcon, lightIndicator);
        // Face status affects only the error message, so it is stored without touching any icon.
        lastFaceFeedback = faceFeedbackInfoMap.get(faceState.getFaceStatus());
        updateErrorMessage();
    }

    @Override
    public void onVoiceStateUpdated(VoiceRecognizerState voiceState) {
        noiseStatusIcon.setVisibility(View.VISIBLE);
        noiseIndicator.setVisibility(View.VISIBLE);
        noiseIndicatorIcon.setVisibility(View.VISIBLE);

        lastNoiseFeedback = updateStatus(noiseFeedbackInfoMap.get(voiceState.getNoiseStatus()),
                lastNoiseFeedback, noiseStatusIcon, noiseIndicator);
        vuiMeter.setProgress((int) (voiceState.getEnergy() * VUI_MAX));
        updateErrorMessage();
    }

    /**
     * Shows at most one error, preferring light, then noise, then face; an errorId of 0 means no
     * error, otherwise it is a string resource id. For light 0, noise A and face B the message is
     * A.
     */
    public void updateErrorMessage() {
        int errorId = 0;
        if (lastLightFeedback.errorId != 0) {
            errorId = lastLightFeedback.errorId;
        }
        if (lastNoiseFeedback.errorId != 0 && errorId == 0) {
            errorId = lastNoiseFeedback.errorId;
        }
        if (lastFaceFeedback.errorId != 0 && errorId == 0) {
            errorId = lastFaceFeedback.errorId;
        }
        if (errorId == 0) {
            feedbackErrorIcon.setVisibility(View.INVISIBLE);
            // The icon becomes INVISIBLE rather than GONE, keeping its space, and the text is set
            // to the empty string resource.
            feedbackErrorMessage.setText(R.string.empty_string);
        } else {
            feedbackErrorIcon.setVisibility(View.VISIBLE);
            feedbackErrorMessage.setText(errorId);
        }
    }

    /**
     * Compares by reference: the same status code returns the same map instance, so repeated
     * statuses skip resetting the icon, progress and tint. feedbackInfo must be non-null whenever
     * it differs from the last one, since its fields are read; the returned value becomes the
     * caller's new last feedback.
     */
    public FeedbackInfo updateStatus(FeedbackInfo feedbackInfo, FeedbackInfo lastFeedbackInfo,
                                        ImageView imageView, ProgressBar indicator) {
        // Update when new status
        if (feedbackInfo != lastFeedbackInfo) {
            imageView.setImageResource(feedbackInfo.drawableId);

            indicator.setProgress(feedbackInfo.indicatorPosition);
            UIUtils.setProgressBarColor(indicator, ContextCompat.getColor(getContext(), feedbackInfo.colorId));
        }
        return feedbackInfo;
    }

    public AVFeedbackComplex(Context context) {
        this(context, null);
    }

    public AVFeedbackComplex(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVFeedbackComplex(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflates with attachToRoot true, so the layout's views become children of this one and
        // findViewById below finds them.
        layoutInflater.inflate(R.layout.view_feedback_complex, this, true);
        feedbackErrorMessage = (TextView) findViewById(R.id.feedback_error_msg);
        feedbackErrorIcon = (ImageView) findViewById(R.id.feedback_error_icon);
        noiseIndicatorIcon = (ImageView) findViewById(R.id.noise_indicator_icon);
        lightIndicatorIcon = (ImageView) findViewById(R.id.light_indicator_icon);
        noiseStatusIcon = (ImageView) findViewById(R.id.noise_status_icon);
        lightStatusIcon = (ImageView) findViewById(R.id.light_status_icon);
        noiseIndicator = (ProgressBar) findViewById(R.id.noise_indicator_pb);
        lightIndicator = (ProgressBar) findViewById(R.id.light_indicator_pb);
        vuiMeter = (ProgressBar) findViewById(R.id.vui_meter);
        vuiMeter.setMax(VUI_MAX);

        FeedbackInfoFactory feedbackInfoFactory = new FeedbackInfoFactory();
        noiseFeedbackInfoMap = feedbackInfoFactory.makeNoiseFeedbackInfo();
        lightFeedbackInfoMap = feedbackInfoFactory.makeLightFeedbackInfo();
        faceFeedbackInfoMap = feedbackInfoFactory.makeFaceFeedbackInfo();

        lastNoiseFeedback = noiseFeedbackInfoMap.get(0);
        lastLightFeedback = lightFeedbackInfoMap.get(0);
        lastFaceFeedback = faceFeedbackInfoMap.get(0);
    }
}
