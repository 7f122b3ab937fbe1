/*
 * Acts as a lighter recognition-state listener: light and noise status codes are mapped to
 * FeedbackInfo entries that only change a status icon, and voice energy drives a VU meter. Each
 * channel remembers its last FeedbackInfo, starting from the map entry for key 0, so an unchanged
 * status leaves the icon alone.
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
import com.veldenia.vvutils.R;

import java.util.Map;

public class AVFeedbackSimple extends LinearLayout implements RecognizerSession.RecognitionStateListener {

    public static final int VUI_MAX = 100;
    public TextView feedbackErrorMessage;
    public ImageView feedbackErrorIcon;
    public ImageView noiseIcon;
    public ImageView lightIcon;
    public ImageView noiseStatusIcon;
    public ImageView lightStatusIcon;
    public ProgressBar vuiMeter;

    public FeedbackInfo lastNoiseFeedback;
    public FeedbackInfo lastLightFeedback;

    public Map<Integer, FeedbackInfo> noiseFeedbackInfoMap;
    public Map<Integer, FeedbackInfo> lightFeedbackInfoMap;
    public Map<Integer, FeedbackInfo> faceFeedbackInfoMap;

    /**
     * Both unavailable callbacks do nothing, so the icons keep their last state.
     */
    @Override
    public void onFaceUnavailable() {
    }

    @Override
    public void onVoiceUnavailable() {
    }

    @Override
    public void onFaceStateUpdated(FaceRecognizerState faceState) {
        // The light icons are revealed by the first face update and kept visible on later ones.
        lightIcon.setVisibility(View.VISIBLE);
        lightStatusIcon.setVisibility(View.VISIBLE);

        lastLightFeedback = updateStatus(lightFeedbackInfoMap.get(faceState.getLightStatus()),
                lastLightFeedback, lightStatusIcon);
    }

    @Override
    public void onVoiceStateUpdated(VoiceRecognizerState voiceState) {
        noiseIcon.setVisibility(View.VISIBLE);
        noiseStatusIcon.setVisibility(View.VISIBLE);

        lastNoiseFeedback = updateStatus(noiseFeedbackInfoMap.get(voiceState.getNoiseStatus()),
                lastNoiseFeedback, noiseStatusIcon);

        // Energy times VUI_MAX, truncated to an int; 0.5 gives 50 on a meter whose maximum is 100.
        vuiMeter.setProgress((int) (voiceState.getEnergy() * VUI_MAX));
    }

    /**
     * Reference comparison with the last value skips the icon reset for a repeated status, since
     * the map returns the same instance for the same key; a changed feedbackInfo must be non-null.
     * The result becomes the new last value.
     */
    public FeedbackInfo updateStatus(FeedbackInfo feedbackInfo, FeedbackInfo lastFeedbackInfo,
                                        ImageView imageView) {
        // Update when new status
        if (feedbackInfo != lastFeedbackInfo) {
            imageView.setImageResource(feedbackInfo.drawableId);
        }
        return feedbackInfo;
    }

    public AVFeedbackSimple(Context context) {
        this(context, null);
    }

    public AVFeedbackSimple(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVFeedbackSimple(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot true makes the inflated views children of this layout, so the lookups below
        // find them.
        layoutInflater.inflate(R.layout.view_feedback_simple, this, true);
        feedbackErrorMessage = (TextView) findViewById(R.id.feedback_error_msg);
        feedbackErrorIcon = (ImageView) findViewById(R.id.feedback_error_icon);
        noiseIcon = (ImageView) findViewById(R.id.noise_icon);
        lightIcon = (ImageView) findViewById(R.id.light_icon);
        noiseStatusIcon = (ImageView) findViewById(R.id.noise_status_icon);
        lightStatusIcon = (ImageView) findViewById(R.id.light_status_icon);
        vuiMeter = (ProgressBar) findViewById(R.id.vui_meter);
        vuiMeter.setMax(VUI_MAX);
        FeedbackInfoFactory feedbackInfoFactory = new FeedbackInfoFactory();
        noiseFeedbackInfoMap = feedbackInfoFactory.makeNoiseFeedbackInfo();
        lightFeedbackInfoMap = feedbackInfoFactory.makeLightFeedbackInfo();

        // Initial last values are the key-0 entries, so the first update with a different status
        // sets the icon.
        lastNoiseFeedback = noiseFeedbackInfoMap.get(0);
        lastLightFeedback = lightFeedbackInfoMap.get(0);
    }
}
