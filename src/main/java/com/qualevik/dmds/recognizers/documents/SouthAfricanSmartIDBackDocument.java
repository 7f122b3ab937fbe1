/*
 * Sets up barcode scanning of the South African smart ID back with a single Pdf417Recognizer and
 * turns a Valid result into a DMDSResult. All of its text comes from MBUtils.parsePDF417Result. No
 * DPI, glare or image options are set and no frame grabber is used, so the response carries no
 * images. buildResponseData reads fields set by buildRecognizerBundle, so it must run after it.
 */
package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.qualevik.dmds.utils.MBUtils;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkbarcode.pdf417.Pdf417Recognizer;

import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.Map;

public class SouthAfricanSmartIDBackDocument implements DocumentRecognizer {

    public DMDSOptions scanOptions;
    /**
     * Null until buildRecognizerBundle creates it; buildResponseData dereferences it unchecked.
     */
    public Pdf417Recognizer pdf417Recognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        pdf417Recognizer = new Pdf417Recognizer();

        return new RecognizerBundle(pdf417Recognizer);
    }

    @Override
    public ResponseData buildResponseData() {

        // A result that is not Valid returns null before any parsing.
        if (pdf417Recognizer.b_3.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The parser's map becomes the extracted text as is, so its keys decide the labels callers
        // see.
        Map<String, String> extractedText = MBUtils.parsePDF417Result(pdf417Recognizer.b_3);

        DMDSResult result = new DMDSResult();
        document.setTextExtracted(extractedText);

        result.setDocument(document);

        // The second argument is null because no frame grabber runs for this document.
        return new ResponseData(result, null);

    }

}
