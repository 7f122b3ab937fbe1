/*
 * Builds three integer-keyed tables of FeedbackInfo for face, light and noise feedback. The tables
 * share the same keys, icons and colours and differ only in their message strings. Callers look up
 * an entry by a status integer; FaceFeedbackFrameView reads the face table's colorId this way.
 */
package com.veldenia.smma.view;

import com.veldenia.vvutils.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Helps create default feedback information for voice and face
 */
public class FeedbackInfoFactory {
    /**
     * These are resource ids, not resolved colours; each make method reads them when it runs, so
     * changing them affects only maps built afterwards.
     */
    public int okColor = R.color.vvutils_primary;
    public int errorColor = R.color.vvutils_error;

    public Map<Integer, FeedbackInfo> makeFaceFeedbackInfo() {
        HashMap<Integer, FeedbackInfo> m = new HashMap<>();
        // In each table, only key 3 gets errorColor; keys 0 and 1 pass 0 where the other keys pass
        // a string resource.
        m.put(0, new FeedbackInfo(0, R.drawable.ok_ic, okColor, 2));
        m.put(3, new FeedbackInfo(R.string.face_dont_see, R.drawable.error_ic, errorColor, 1));
        m.put(2, new FeedbackInfo(R.string.face_poor, R.drawable.error_ic, okColor, 2));
        m.put(1, new FeedbackInfo(0, R.drawable.ok_ic, okColor, 3));
        return m;
    }

    public Map<Integer, FeedbackInfo> makeLightFeedbackInfo() {
        HashMap<Integer, FeedbackInfo> m = new HashMap<>();
        m.put(0, new FeedbackInfo(0, R.drawable.ok_ic, okColor, 2));
        m.put(3, new FeedbackInfo(R.string.light_move_to_lit, R.drawable.error_ic, errorColor, 1));
        m.put(2, new FeedbackInfo(R.string.light_move_to_lit, R.drawable.error_ic, okColor, 2));
        m.put(1, new FeedbackInfo(0, R.drawable.ok_ic, okColor, 3));
        return m;
    }

    public Map<Integer, FeedbackInfo> makeNoiseFeedbackInfo() {
        HashMap<Integer, FeedbackInfo> m = new HashMap<>();
        m.put(0, new FeedbackInfo(0, R.drawable.ok_ic, okColor, 2));
        m.put(3, new FeedbackInfo(R.string.noise_move_to_quiter, R.drawable.error_ic, errorColor, 1));
        m.put(2, new FeedbackInfo(R.string.noise_speak_louder, R.drawable.error_ic, okColor, 2));
        m.put(1, new FeedbackInfo(0, R.drawable.ok_ic, okColor, 3));
        return m;
    }
}
