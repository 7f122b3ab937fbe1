/*
 * Sets up scanning of the Swedish driving licence front and converts a Valid scan into a
 * DMDSResult with both images and eight labelled text fields. buildRecognizerBundle stores the
 * options in a field and configures a SwedenDlFrontRecognizer. It wraps that recognizer in a
 * SuccessFrameGrabberRecognizer, keeping both in fields, and returns a bundle holding only the
 * wrapper. buildResponseData reads those fields, so it must run after buildRecognizerBundle on the
 * same instance. It returns null whenever the result state is not Valid.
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
import com.microblink.entities.recognizers.blinkid.sweden.SwedenDlFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;
import java.util.Map;

public class SwedenDLFrontDocument implements DocumentRecognizer {
    /**
     * Null until buildRecognizerBundle runs; buildResponseData dereferences them unchecked.
     */
    public DMDSOptions scanOptions;
    public SwedenDlFrontRecognizer swedenDlFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        SwedenDlFrontRecognizer recognizer = new SwedenDlFrontRecognizer();
        swedenDlFrontRecognizer = recognizer;
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // the DPI is validated before it is passed to the native recognizer
        DpiChecks.checkDpi(fullDocumentImageDpi);
        // recognizer and swedenDlFrontRecognizer are the same object, so both setters act on one
        // a_4.
        SwedenDlFrontRecognizer.fullDocumentImageDpiNativeSet(recognizer.a_4, fullDocumentImageDpi);
        SwedenDlFrontRecognizer.detectGlareNativeSet(swedenDlFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        // Image options are set before wrapping, so the grabber receives a configured recognizer.
        MBUtils.enableAllImages(scanOptions, swedenDlFrontRecognizer);

        // Only the grabber enters the bundle; the inner recognizer remains reachable through its
        // field for reading results.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(swedenDlFrontRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        SwedenDlFrontRecognizer.Result recognitionResult = swedenDlFrontRecognizer.b_3;
        // Any state other than Valid yields null, so callers must handle a null response.
        if (recognitionResult.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The raw frame comes from the grabber and may be null, leaving the document without an
        // unprocessed image.
        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }

        // The processed image comes from the inner recognizer's result and is optional too.
        Image processedImage = recognitionResult.getImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // The keys are display labels, and each value is stored exactly as its getter returns it.
        Map<String, String> extractedText = new HashMap<>();

        extractedText.put("Licence Categories", SwedenDlFrontRecognizer.Result.licenceCategoriesNativeGet(recognitionResult.a_4));
        extractedText.put("Date Of Birth", DMDSUtilities.dateToString(SwedenDlFrontRecognizer.Result.dateOfBirthNativeGet(recognitionResult.a_4).a));
        // The "Document Number" label is filled from licenceNumberNativeGet, and "Given Names"
        // below comes from nameNativeGet, so the key names differ from the getter names.
        extractedText.put("Document Number", SwedenDlFrontRecognizer.Result.licenceNumberNativeGet(recognitionResult.a_4));
        // The three dates are stored as strings produced by DMDSUtilities.dateToString.
        extractedText.put("Date Of Expiry", DMDSUtilities.dateToString(SwedenDlFrontRecognizer.Result.dateOfExpiryNativeGet(recognitionResult.a_4).a));
        extractedText.put("Given Names", SwedenDlFrontRecognizer.Result.nameNativeGet(recognitionResult.a_4));
        extractedText.put("Date Of Issue", DMDSUtilities.dateToString(SwedenDlFrontRecognizer.Result.dateOfIssueNativeGet(recognitionResult.a_4).a));
        // This document labels its issuer "Issuing Agency".
        extractedText.put("Issuing Agency", SwedenDlFrontRecognizer.Result.issuingAgencyNativeGet(recognitionResult.a_4));
        extractedText.put("Surname", SwedenDlFrontRecognizer.Result.surnameNativeGet(recognitionResult.a_4));

        document.setTextExtracted(extractedText);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);

        // The possibly null raw frame is handed over beside the result.
        return new ResponseData(result, unprocessedImage);
    }

}
