/*
 * Prepares scanning of the front of an Italian driving licence and maps a valid scan into a DMDS
 * result. buildRecognizerBundle keeps the options, sets DPI, glare and image options on an
 * ItalyDlFrontRecognizer, and returns a bundle whose only recognizer is a
 * SuccessFrameGrabberRecognizer wrapping it. buildResponseData uses the recognizer, wrapper and
 * options stored by that call, so it must be called afterwards. It produces ten labelled text
 * values plus the document type and images.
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
import com.microblink.entities.recognizers.blinkid.italy.ItalyDlFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class ItalyDLFrontDocument implements DocumentRecognizer {

    /**
     * Holds the recognizer from the latest buildRecognizerBundle call; it is null until that call
     * has run.
     */
    public ItalyDlFrontRecognizer italyDlFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    /**
     * buildResponseData passes these options to DMDSUtilities.extractDocumentTypeName to name the
     * document.
     */
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;
        italyDlFrontRecognizer = new ItalyDlFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI is validated through DpiChecks before the native setter receives it.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        ItalyDlFrontRecognizer.fullDocumentImageDpiNativeSet(italyDlFrontRecognizer.a_4, fullDocumentImageDpi);
        ItalyDlFrontRecognizer.detectGlareNativeSet(italyDlFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, italyDlFrontRecognizer);
        // Built last, so the wrapper receives the licence recognizer with all options already
        // applied.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(italyDlFrontRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        ItalyDlFrontRecognizer.Result italyDlFrontRecognizerResult = italyDlFrontRecognizer.b_3;

        // Only a Valid state produces a response; any other state returns null.
        if (italyDlFrontRecognizerResult.getResultState() != Recognizer.Result.State.Valid) return null;

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The raw frame comes from the frame grabber and the cropped document image from the
        // licence recognizer. Each is set on the document only when it is not null.
        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }
        Image processedImage = italyDlFrontRecognizerResult.getFullDocumentImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // Keys are display labels. For example, licenceNumberNativeGet is stored under "Document
        // Number", givenNameNativeGet under "Given Names" and issuingAuthorityNativeGet under
        // "Issuer Authority". The ten keys are all different, so none overwrites another.
        HashMap<String, String> textExtracted = new HashMap<String, String>();
        textExtracted.put("Licence Categories", ItalyDlFrontRecognizer.Result.licenceCategoriesNativeGet(italyDlFrontRecognizerResult.a_4));
        // The birth, expiry and issue dates are converted with dateToString so every map value is
        // a String.
        textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(ItalyDlFrontRecognizer.Result.dateOfBirthNativeGet(italyDlFrontRecognizerResult.a_4).a));
        textExtracted.put("Place Of Birth", ItalyDlFrontRecognizer.Result.placeOfBirthNativeGet(italyDlFrontRecognizerResult.a_4));
        textExtracted.put("Document Number", ItalyDlFrontRecognizer.Result.licenceNumberNativeGet(italyDlFrontRecognizerResult.a_4));
        textExtracted.put("Date Of Expiry", DMDSUtilities.dateToString(ItalyDlFrontRecognizer.Result.dateOfExpiryNativeGet(italyDlFrontRecognizerResult.a_4).a));
        textExtracted.put("Given Names", ItalyDlFrontRecognizer.Result.givenNameNativeGet(italyDlFrontRecognizerResult.a_4));
        textExtracted.put("Date Of Issue", DMDSUtilities.dateToString(ItalyDlFrontRecognizer.Result.dateOfIssueNativeGet(italyDlFrontRecognizerResult.a_4).a));
        textExtracted.put("Issuer Authority", ItalyDlFrontRecognizer.Result.issuingAuthorityNativeGet(italyDlFrontRecognizerResult.a_4));
        textExtracted.put("Surname", ItalyDlFrontRecognizer.Result.surnameNativeGet(italyDlFrontRecognizerResult.a_4));
        textExtracted.put("Address", ItalyDlFrontRecognizer.Result.addressNativeGet(italyDlFrontRecognizerResult.a_4));
        document.setTextExtracted(textExtracted);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);
        // The response carries the result and, separately, the unprocessed image, which may be
        // null.
        return new ResponseData(result, unprocessedImage);
    }
}
