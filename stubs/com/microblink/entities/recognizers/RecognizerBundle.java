package com.microblink.entities.recognizers;

import android.content.Intent;

import com.microblink.entities.NativeContexts;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the recognition SDK's recognizer bundle: the recognizers that one scan runs. It
 * passes to another activity of this process through an intent (the intent carries a key; the
 * bundle stays in memory).
 */
public class RecognizerBundle {

    public Recognizer[] recognizers;

    private static final String INTENT_KEY = "com.microblink.entities.recognizers.RecognizerBundle";
    private static final Map<String, RecognizerBundle> SAVED = new HashMap<>();

    public RecognizerBundle(Recognizer... recognizers) {
        this.recognizers = recognizers;
    }

    public Recognizer[] getRecognizers() {
        return recognizers;
    }

    /** The bundle's recognition settings, handed on with its recognizers. */
    public Settings settings = new Settings();

    public RecognizerBundle(java.util.List<Recognizer> recognizers) {
        this(recognizers.toArray(new Recognizer[0]));
    }

    public void saveToIntent(Intent intent) {
        String key = java.util.UUID.randomUUID().toString();
        synchronized (SAVED) {
            SAVED.put(key, this);
        }
        intent.putExtra(INTENT_KEY, key);
    }

    /** Takes the recognizers and settings of the bundle saved to the intent, if there is one. */
    public void readIntent(Intent intent) {
        String key = intent.getStringExtra(INTENT_KEY);
        RecognizerBundle saved;
        synchronized (SAVED) {
            saved = key == null ? null : SAVED.get(key);
        }
        if (saved == null) return;
        recognizers = saved.recognizers;
        settings = saved.settings;
    }

    /** Clears the results of the recognizers for a new scan. */
    public void reset() {
        for (Recognizer recognizer : recognizers) {
            NativeContexts.set(((Recognizer.Result) recognizer.getResult()).nativeContext, "state",
                    Recognizer.Result.State.Empty.name());
        }
    }

    /** Nothing to read back: the stand-in keeps its results in memory for the process's life. */
    public void restore() {
    }

    public static class Settings {
    }
}
