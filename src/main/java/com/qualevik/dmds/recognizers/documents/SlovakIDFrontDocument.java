/*
 * Sets up scanning of the Slovak identity card front and turns a finished scan into a DMDSResult.
 * buildRecognizerBundle configures a SlovakiaIdFrontRecognizer from DMDSOptions and stores the
 * options and the recognizer in fields. It then wraps the recognizer in a
 * SuccessFrameGrabberRecognizer, stores that too, and returns a bundle holding only the wrapper.
 * buildResponseData reads those fields back, so buildRecognizerBundle must run first on the same
 * instance. It returns null unless the result state is Valid.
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
import com.microblink.entities.recognizers.blinkid.slovakia.SlovakiaIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;
import java.util.Map;

public class SlovakIDFrontDocument implements DocumentRecognizer {
    /**
     * All three fields stay null until buildRecognizerBundle assigns them, and buildResponseData
     * dereferences them without checks, so calling it first throws a NullPointerException.
     */
    public DMDSOptions scanOptions;
    public SlovakiaIdFrontRecognizer slovakiaIdFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        // Kept so that buildResponseData names the document type from the same options used to
        // configure the scan.
        this.scanOptions = scanOptions;

        SlovakiaIdFrontRecognizer recognizer = new SlovakiaIdFrontRecognizer();
        slovakiaIdFrontRecognizer = recognizer;
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // the DPI is validated before it is passed to the native recognizer
        DpiChecks.checkDpi(fullDocumentImageDpi);
        // recognizer and slovakiaIdFrontRecognizer are one object, so both native setters act on
        // the a_4 of the same recognizer.
        SlovakiaIdFrontRecognizer.fullDocumentImageDpiNativeSet(recognizer.a_4, fullDocumentImageDpi);
        SlovakiaIdFrontRecognizer.detectGlareNativeSet(slovakiaIdFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        // Runs before the wrapping step, so the inner recognizer is fully configured by the time
        // the frame grabber is built around it.
        MBUtils.enableAllImages(scanOptions, slovakiaIdFrontRecognizer);

        // Only the wrapper enters the bundle, but the inner recognizer stays in a field because
        // buildResponseData reads the extracted fields from it while taking the raw frame from the
        // grabber.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(slovakiaIdFrontRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        SlovakiaIdFrontRecognizer.Result recognitionResult = slovakiaIdFrontRecognizer.b_3;
        // Any state other than Valid yields null, so callers must null-check the response before
        // using it.
        if (recognitionResult.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The unprocessed frame comes from the grabber, not the inner recognizer; when it is null
        // the document gets no unprocessed image, yet that null still reaches ResponseData.
        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }

        // The processed image comes from the inner recognizer's result and is optional in the same
        // way.
        Image processedImage = recognitionResult.getImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // Keys are fixed display labels that callers look up by name; each value is stored exactly
        // as its getter returns it, with no null check.
        Map<String, String> extractedText = new HashMap<>();

        extractedText.put("Given Names", SlovakiaIdFrontRecognizer.Result.firstNameNativeGet(recognitionResult.a_4));
        extractedText.put("Surname", SlovakiaIdFrontRecognizer.Result.lastNameNativeGet(recognitionResult.a_4));
        extractedText.put("Sex", SlovakiaIdFrontRecognizer.Result.sexNativeGet(recognitionResult.a_4));
        extractedText.put("Nationality", SlovakiaIdFrontRecognizer.Result.nationalityNativeGet(recognitionResult.a_4));
        // The three date fields are stored in the string form that DMDSUtilities.dateToString
        // produces, not as date objects.
        extractedText.put("Date Of Birth", DMDSUtilities.dateToString(SlovakiaIdFrontRecognizer.Result.dateOfBirthNativeGet(recognitionResult.a_4).a));
        extractedText.put("Date Of Expiry", DMDSUtilities.dateToString(SlovakiaIdFrontRecognizer.Result.dateOfExpiryNativeGet(recognitionResult.a_4).a));
        extractedText.put("Date Of Issue", DMDSUtilities.dateToString(SlovakiaIdFrontRecognizer.Result.dateOfIssueNativeGet(recognitionResult.a_4).a));
        extractedText.put("Issued By", SlovakiaIdFrontRecognizer.Result.issuedByNativeGet(recognitionResult.a_4));
        extractedText.put("Personal Number", SlovakiaIdFrontRecognizer.Result.personalNumberNativeGet(recognitionResult.a_4));
        extractedText.put("Document Number", SlovakiaIdFrontRecognizer.Result.documentNumberNativeGet(recognitionResult.a_4));

        document.setTextExtracted(extractedText);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);

        // The raw frame travels beside the result, so callers can reach it without unpacking the
        // document.
        return new ResponseData(result, unprocessedImage);
    }

}
