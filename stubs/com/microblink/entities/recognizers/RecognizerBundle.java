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
}
