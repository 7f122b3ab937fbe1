/*
 * Declares how a document type builds its recognizer bundle from scan options and then produces
 * its response data.
 */
package com.qualevik.dmds.recognizers;

import com.qualevik.dmds.models.DMDSOptions;

import com.microblink.entities.recognizers.RecognizerBundle;

public interface DocumentRecognizer {

    RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions);

    ResponseData buildResponseData();
}
