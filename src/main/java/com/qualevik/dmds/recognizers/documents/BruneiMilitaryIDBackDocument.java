/*
 * Sets up the Microblink recognizer for the back of a Brunei military ID and turns a finished scan
 * into a DMDSDocument. buildRecognizerBundle must run first: it stores the options and creates
 * both recognizers in public fields, which buildResponseData reads once scanning ends. The
 * document recognizer is wrapped in a SuccessFrameGrabberRecognizer, so a single bundle gives both
 * the parsed fields and the camera frame of the successful read.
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
import com.microblink.entities.recognizers.blinkid.brunei.BruneiMilitaryIdBackRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class BruneiMilitaryIDBackDocument implements DocumentRecognizer {
    /**
     * Stays null until buildRecognizerBundle runs. buildResponseData dereferences it without a
     * check, so calling that method first throws a NullPointerException.
     */
    public BruneiMilitaryIdBackRecognizer bruneiMilitaryIdBackRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;
        // Each call makes a new recognizer and replaces the one from any earlier call, so only
        // results from the newest bundle are read.
        bruneiMilitaryIdBackRecognizer = new BruneiMilitaryIdBackRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // library check on the DPI before it is handed to the native recognizer
        DpiChecks.checkDpi(fullDocumentImageDpi);
        BruneiMilitaryIdBackRecognizer.fullDocumentImageDpiNativeSet(bruneiMilitaryIdBackRecognizer.a_4,
                fullDocumentImageDpi);
        BruneiMilitaryIdBackRecognizer.detectGlareNativeSet(bruneiMilitaryIdBackRecognizer.a_4,
                scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, bruneiMilitaryIdBackRecognizer);
        // Only the wrapper goes into the bundle. The inner recognizer is reached through the
        // wrapper, and its result is still read from its own field.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(bruneiMilitaryIdBackRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        BruneiMilitaryIdBackRecognizer.Result result = bruneiMilitaryIdBackRecognizer.b_3;
        // Any state other than Valid returns null, so callers must treat null as "no usable read"
        // rather than as an empty document.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }
        DMDSDocument dmdsDocument = new DMDSDocument();
        dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));
        SuccessFrameGrabberRecognizer.Result successFrameResult = successFrameGrabberRecognizer.b_3;
        Image successFrameImage = successFrameResult.h();
        // A missing frame leaves the unprocessed image unset instead of failing. The same possibly
        // null Image is still passed to ResponseData at the end.
        if (successFrameImage != null) {
            dmdsDocument.setUnprocessedImage(successFrameImage.a());
        }
        Image processedImage = result.getFullDocumentImage();
        if (processedImage != null) {
            dmdsDocument.setProcessedImage(processedImage.a());
        }
        HashMap<String, String> textExtracted = new HashMap<>();
        // The army number key is camelCase while the date keys use spaced words, so consumers must
        // match each key exactly as written.
        textExtracted.put("armyNumber", BruneiMilitaryIdBackRecognizer.Result.armyNumberNativeGet(result.a_4));
        // Dates are turned into text by dateToString before storing, so every value in the map is
        // a String.
        textExtracted.put("Date Of Issue", DMDSUtilities.dateToString(
                BruneiMilitaryIdBackRecognizer.Result.dateOfIssueNativeGet(result.a_4).a));
        textExtracted.put("Date Of Expiry", DMDSUtilities.dateToString(
                BruneiMilitaryIdBackRecognizer.Result.dateOfExpiryNativeGet(result.a_4).a));
        dmdsDocument.setTextExtracted(textExtracted);
        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(dmdsDocument);
        return new ResponseData(dmdsResult, successFrameImage);
    }
}
