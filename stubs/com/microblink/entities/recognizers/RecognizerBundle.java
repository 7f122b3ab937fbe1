package com.microblink.entities.recognizers;

/**
 * Stand-in for the recognition SDK's recognizer bundle: the recognizers that one scan runs.
 */
public class RecognizerBundle {

    public final Recognizer[] recognizers;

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

    public static class Settings {
    }
}
