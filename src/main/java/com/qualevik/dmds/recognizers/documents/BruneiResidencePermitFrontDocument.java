package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.qualevik.dmds.utils.MBUtils;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.brunei.BruneiResidencePermitFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

/**
 * Sets up the Microblink recognizer for the front of a Brunei residence permit and turns a
 * successful scan into a DMDSDocument. It maps document number, sex, full name, place of birth and
 * date of birth into a text map. buildRecognizerBundle must come first, because it stores the
 * options and both recognizers in public fields. buildResponseData reads the results and the
 * success frame from those fields once scanning has finished.
 */
public class BruneiResidencePermitFrontDocument implements DocumentRecognizer {
    /**
     * Stays null until buildRecognizerBundle runs. buildResponseData dereferences it
     * unconditionally, so calling that method first throws a NullPointerException.
     */
    public BruneiResidencePermitFrontRecognizer bruneiResidencePermitFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        // Saved for buildResponseData, which derives the document type name from these options.
        this.scanOptions = scanOptions;
        // Every call builds a new recognizer, replacing whichever one an earlier call left behind.
        bruneiResidencePermitFrontRecognizer = new BruneiResidencePermitFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // library check on the DPI before it is handed to the native recognizer
        DpiChecks.checkDpi(fullDocumentImageDpi);
        BruneiResidencePermitFrontRecognizer.fullDocumentImageDpiNativeSet(bruneiResidencePermitFrontRecognizer.a_4,
                fullDocumentImageDpi);
        BruneiResidencePermitFrontRecognizer.detectGlareNativeSet(bruneiResidencePermitFrontRecognizer.a_4,
                scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, bruneiResidencePermitFrontRecognizer);
        // The bundle holds only this wrapper, which contains the configured recognizer. Results
        // are still taken from the recognizer's own field.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(bruneiResidencePermitFrontRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        BruneiResidencePermitFrontRecognizer.Result result = bruneiResidencePermitFrontRecognizer.b_3;
        // A result that is not Valid produces null rather than a document with empty fields.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }
        DMDSDocument dmdsDocument = new DMDSDocument();
        dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));
        SuccessFrameGrabberRecognizer.Result successFrameResult = successFrameGrabberRecognizer.b_3;
        Image successFrameImage = successFrameResult.h();
        // The success frame can be null. In that case the unprocessed image is skipped, and null
        // is also passed on in ResponseData.
        if (successFrameImage != null) {
            dmdsDocument.setUnprocessedImage(successFrameImage.a());
        }
        // The processed image is the full document image. If it is null, nothing is set for it.
        Image processedImage = result.getFullDocumentImage();
        if (processedImage != null) {
            dmdsDocument.setProcessedImage(processedImage.a());
        }
        HashMap<String, String> textExtracted = new HashMap<>();
        // Keys use spaced, capitalised words, so callers must match them exactly. For example, the
        // sex value sits under "Sex".
        textExtracted.put("Document Number",
                BruneiResidencePermitFrontRecognizer.Result.documentNumberNativeGet(result.a_4));
        textExtracted.put("Sex", BruneiResidencePermitFrontRecognizer.Result.sexNativeGet(result.a_4));
        textExtracted.put("Surname And Given Names",
                BruneiResidencePermitFrontRecognizer.Result.fullNameNativeGet(result.a_4));
        textExtracted.put("Place Of Birth",
                BruneiResidencePermitFrontRecognizer.Result.placeOfBirthNativeGet(result.a_4));
        // dateToString turns the birth date into text, so every map value is a String.
        textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(
                BruneiResidencePermitFrontRecognizer.Result.dateOfBirthNativeGet(result.a_4).a));
        dmdsDocument.setTextExtracted(textExtracted);
        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(dmdsDocument);
        return new ResponseData(dmdsResult, successFrameImage);
    }
}
