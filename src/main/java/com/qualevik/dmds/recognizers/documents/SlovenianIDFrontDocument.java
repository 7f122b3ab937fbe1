/*
 * Sets up scanning of the Slovenian identity card front and converts a Valid scan into a
 * DMDSResult carrying both images and six labelled text fields. buildRecognizerBundle stores the
 * options in a field and configures a SloveniaIdFrontRecognizer for DPI, glare and images. It
 * wraps that recognizer in a SuccessFrameGrabberRecognizer, keeping both in fields.
 * buildResponseData relies on those fields, so it must follow buildRecognizerBundle on the same
 * instance. It returns null whenever the result state is not Valid.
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
import com.microblink.entities.recognizers.blinkid.slovenia.SloveniaIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;
import java.util.Map;

public class SlovenianIDFrontDocument implements DocumentRecognizer {
    /**
     * Null until buildRecognizerBundle assigns them; buildResponseData dereferences them without
     * checks.
     */
    public DMDSOptions scanOptions;
    public SloveniaIdFrontRecognizer sloveniaIdFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        SloveniaIdFrontRecognizer recognizer = new SloveniaIdFrontRecognizer();
        sloveniaIdFrontRecognizer = recognizer;
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // the DPI is validated before it is passed to the native recognizer
        DpiChecks.checkDpi(fullDocumentImageDpi);
        // recognizer and sloveniaIdFrontRecognizer name one object, so both native setters target
        // the same a_4.
        SloveniaIdFrontRecognizer.fullDocumentImageDpiNativeSet(recognizer.a_4, fullDocumentImageDpi);
        SloveniaIdFrontRecognizer.detectGlareNativeSet(sloveniaIdFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        // Image options are applied before wrapping, so the grabber receives an already configured
        // recognizer.
        MBUtils.enableAllImages(scanOptions, sloveniaIdFrontRecognizer);

        // Only the grabber goes into the bundle; the inner recognizer is still reached through its
        // field when results are read.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(sloveniaIdFrontRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        SloveniaIdFrontRecognizer.Result recognitionResult = sloveniaIdFrontRecognizer.b_3;
        // Any state other than Valid returns null, so callers must handle a null response.
        if (recognitionResult.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The grabber supplies the raw frame, which may be null; a null frame leaves the document
        // without an unprocessed image.
        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }

        // The processed image comes from the inner recognizer's result and is also optional.
        Image processedImage = recognitionResult.getImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // The keys are display labels; "Given Names" and "Surname" come from givenNamesNativeGet
        // and surnameNativeGet, and each value is stored without a null check.
        Map<String, String> extractedText = new HashMap<>();

        extractedText.put("Given Names", SloveniaIdFrontRecognizer.Result.givenNamesNativeGet(recognitionResult.a_4));
        extractedText.put("Surname", SloveniaIdFrontRecognizer.Result.surnameNativeGet(recognitionResult.a_4));
        extractedText.put("Sex", SloveniaIdFrontRecognizer.Result.sexNativeGet(recognitionResult.a_4));
        extractedText.put("Nationality", SloveniaIdFrontRecognizer.Result.nationalityNativeGet(recognitionResult.a_4));
        // Both dates are stored as the strings DMDSUtilities.dateToString returns.
        extractedText.put("Date Of Birth", DMDSUtilities.dateToString(SloveniaIdFrontRecognizer.Result.dateOfBirthNativeGet(recognitionResult.a_4).a));
        extractedText.put("Date Of Expiry", DMDSUtilities.dateToString(SloveniaIdFrontRecognizer.Result.dateOfExpiryNativeGet(recognitionResult.a_4).a));

        document.setTextExtracted(extractedText);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);

        // The possibly null raw frame is handed over beside the result.
        return new ResponseData(result, unprocessedImage);
    }

}
