/*
 * Sets up scanning of the Spanish driving licence front and converts a Valid scan into a
 * DMDSResult with both images and nine labelled text fields. buildRecognizerBundle stores the
 * options in a field and configures a SpainDlFrontRecognizer. It wraps that recognizer in a
 * SuccessFrameGrabberRecognizer, keeping both in fields, and returns a bundle holding only the
 * wrapper. buildResponseData reads those fields, so it needs buildRecognizerBundle to have run
 * first. It returns null when the result state is not Valid.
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
import com.microblink.entities.recognizers.blinkid.spain.SpainDlFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;
import java.util.Map;

public class SpainDLFrontDocument implements DocumentRecognizer {
    /**
     * Assigned only in buildRecognizerBundle; buildResponseData uses them without null checks.
     */
    public DMDSOptions scanOptions;
    public SpainDlFrontRecognizer spainDlFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        SpainDlFrontRecognizer recognizer = new SpainDlFrontRecognizer();
        spainDlFrontRecognizer = recognizer;
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // the DPI is validated before it is passed to the native recognizer
        DpiChecks.checkDpi(fullDocumentImageDpi);
        // recognizer and spainDlFrontRecognizer are one instance, so both native setters work on
        // the same a_4.
        SpainDlFrontRecognizer.fullDocumentImageDpiNativeSet(recognizer.a_4, fullDocumentImageDpi);
        SpainDlFrontRecognizer.detectGlareNativeSet(spainDlFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        // Configuration ends here, before wrapping, so the grabber is built around a fully
        // configured recognizer.
        MBUtils.enableAllImages(scanOptions, spainDlFrontRecognizer);

        // The bundle holds the grabber alone, while the inner recognizer is kept in a field so its
        // result can be read later.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(spainDlFrontRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        SpainDlFrontRecognizer.Result recognitionResult = spainDlFrontRecognizer.b_3;
        // Non-Valid states end with null, so callers must check before use.
        if (recognitionResult.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The raw frame comes from the grabber and may be null, in which case no unprocessed image
        // is set.
        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }

        // The processed image here is taken from getFullDocumentImage and may be null.
        Image processedImage = recognitionResult.getFullDocumentImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // The keys are display labels that callers look up by name, and each value is stored as
        // its getter returns it.
        Map<String, String> extractedText = new HashMap<>();

        extractedText.put("Licence Categories", SpainDlFrontRecognizer.Result.licenceCategoriesNativeGet(recognitionResult.a_4));
        extractedText.put("Date Of Birth", DMDSUtilities.dateToString(SpainDlFrontRecognizer.Result.dateOfBirthNativeGet(recognitionResult.a_4).a));
        extractedText.put("Place Of Birth", SpainDlFrontRecognizer.Result.placeOfBirthNativeGet(recognitionResult.a_4));
        // The generic "Document Number" label is filled from numberNativeGet, and "Given Names"
        // below comes from firstNameNativeGet.
        extractedText.put("Document Number", SpainDlFrontRecognizer.Result.numberNativeGet(recognitionResult.a_4));
        // "Valid From" and "Valid Until" are dates stored as strings from
        // DMDSUtilities.dateToString, as is "Date Of Birth".
        extractedText.put("Valid From", DMDSUtilities.dateToString(SpainDlFrontRecognizer.Result.validFromNativeGet(recognitionResult.a_4).a));
        extractedText.put("Given Names", SpainDlFrontRecognizer.Result.firstNameNativeGet(recognitionResult.a_4));
        extractedText.put("Valid Until", DMDSUtilities.dateToString(SpainDlFrontRecognizer.Result.validUntilNativeGet(recognitionResult.a_4).a));
        // This document uses the label "Issuer Authority" for the issuing authority.
        extractedText.put("Issuer Authority", SpainDlFrontRecognizer.Result.issuingAuthorityNativeGet(recognitionResult.a_4));
        extractedText.put("Surname", SpainDlFrontRecognizer.Result.surnameNativeGet(recognitionResult.a_4));

        document.setTextExtracted(extractedText);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);

        // The raw frame, possibly null, is passed beside the result.
        return new ResponseData(result, unprocessedImage);
    }

}
