/*
 * Configures scanning of a German identity card front and turns a valid scan into a DMDSDocument
 * wrapped in ResponseData. buildRecognizerBundle creates the card recognizer, applies the DPI,
 * glare and image options, and wraps it in a SuccessFrameGrabberRecognizer. Only the grabber goes
 * into the returned bundle. The recognizer, grabber and options are kept in fields, so
 * buildResponseData must only run after buildRecognizerBundle on the same instance; calling it
 * first would hit null fields.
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
import com.microblink.entities.recognizers.blinkid.germany.GermanyIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class GermanIDFrontDocument implements DocumentRecognizer {

    public GermanyIdFrontRecognizer germanyIdFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        // Stored because buildResponseData later derives the document type name from these same
        // options.
        this.scanOptions = scanOptions;

        germanyIdFrontRecognizer = new GermanyIdFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI is passed to DpiChecks.checkDpi before it is set on the native recognizer; keep this call
        // ahead of the native setter.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        GermanyIdFrontRecognizer.fullDocumentImageDpiNativeSet(germanyIdFrontRecognizer.a_4, fullDocumentImageDpi);
        GermanyIdFrontRecognizer.detectGlareNativeSet(germanyIdFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        MBUtils.enableAllImages(scanOptions, germanyIdFrontRecognizer);

        // The grabber wraps the card recognizer, and only the grabber goes into the bundle; the
        // card recognizer's result is still read directly from its own field later.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(germanyIdFrontRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        GermanyIdFrontRecognizer.Result result = germanyIdFrontRecognizer.b_3;

        // Anything other than Valid yields null, so callers must treat null as no usable scan
        // rather than as an error.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }
        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();

        // Both images are optional: a null image leaves the corresponding document field unset
        // instead of failing.
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }

        Image processedImage = result.getFullDocumentImage();

        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // Keys are fixed display labels; consumers that look fields up by name depend on these
        // exact strings.
        HashMap<String, String> extractedText = new HashMap<String, String>();
        extractedText.put("Given Names", GermanyIdFrontRecognizer.Result.givenNamesNativeGet(result.a_4));
        extractedText.put("Surname", GermanyIdFrontRecognizer.Result.surnameNativeGet(result.a_4));
        extractedText.put("Nationality", GermanyIdFrontRecognizer.Result.nationalityNativeGet(result.a_4));
        // Date fields are converted with DMDSUtilities.dateToString so every value in the map is a
        // String.
        extractedText.put("Date Of Birth", DMDSUtilities.dateToString(GermanyIdFrontRecognizer.Result.dateOfBirthNativeGet(result.a_4).a));
        extractedText.put("Place Of Birth", GermanyIdFrontRecognizer.Result.placeOfBirthNativeGet(result.a_4));
        extractedText.put("Date Of Expiry", DMDSUtilities.dateToString(GermanyIdFrontRecognizer.Result.dateOfExpiryNativeGet(result.a_4).a));
        extractedText.put("Document Number", GermanyIdFrontRecognizer.Result.documentNumberNativeGet(result.a_4));
        extractedText.put("CAN", GermanyIdFrontRecognizer.Result.canNumberNativeGet(result.a_4));

        document.setTextExtracted(extractedText);

        DMDSResult dmdsResult = new DMDSResult();

        dmdsResult.setDocument(document);

        // The unprocessed image is passed alongside the result and may be null when the grabber
        // supplied none.
        return new ResponseData(dmdsResult, unprocessedImage);
    }
}
