/*
 * Does nothing: it ignores the options, builds a bundle with no recognizers, and always returns
 * null as its response data.
 */
package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.microblink.entities.recognizers.RecognizerBundle;

public class EmptyDocument implements DocumentRecognizer {

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions dmdsOptions) {
        return new RecognizerBundle();
    }

    @Override
    public ResponseData buildResponseData() {
        return null;
    }

}
