package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.qualevik.dmds.utils.MBUtils;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.colombia.ColombiaDlFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

/**
 * Sets up the Microblink recognizer for the front of a Colombian driving licence and maps a
 * successful scan into a DMDSDocument. Its six text fields are renamed to the app's shared keys.
 * buildRecognizerBundle stores the options and creates the recognizer plus its
 * SuccessFrameGrabberRecognizer wrapper in public fields. buildResponseData later reads both
 * recognizers' results from those fields, so it relies on that earlier call on the same instance.
 */
public class ColombiaDLFrontDocument implements DocumentRecognizer {
    /**
     * Null until buildRecognizerBundle assigns it. buildResponseData uses it without a check.
     */
    public ColombiaDlFrontRecognizer colombiaDlFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        // Retained so buildResponseData can look up the document type name from the same options.
        this.scanOptions = scanOptions;
        // A new recognizer is created on each call and replaces any previous one.
        colombiaDlFrontRecognizer = new ColombiaDlFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // library check on the DPI before it is handed to the native recognizer
        DpiChecks.checkDpi(fullDocumentImageDpi);
        ColombiaDlFrontRecognizer.fullDocumentImageDpiNativeSet(colombiaDlFrontRecognizer.a_4,
                fullDocumentImageDpi);
        ColombiaDlFrontRecognizer.detectGlareNativeSet(colombiaDlFrontRecognizer.a_4,
                scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, colombiaDlFrontRecognizer);
        // Only the wrapper is put into the bundle. The inner recognizer, already configured, is
        // kept in its own field so its result can be read directly.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(colombiaDlFrontRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        ColombiaDlFrontRecognizer.Result result = colombiaDlFrontRecognizer.b_3;
        // Every state except Valid returns null, so callers get either a full document or nothing.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }
        DMDSDocument dmdsDocument = new DMDSDocument();
        dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));
        SuccessFrameGrabberRecognizer.Result successFrameResult = successFrameGrabberRecognizer.b_3;
        Image successFrameImage = successFrameResult.h();
        // When no success frame exists, the unprocessed image is left unset. ResponseData then
        // receives null for the frame.
        if (successFrameImage != null) {
            dmdsDocument.setUnprocessedImage(successFrameImage.a());
        }
        // The processed image comes from getImage. A null value leaves it unset.
        Image processedImage = result.getImage();
        if (processedImage != null) {
            dmdsDocument.setProcessedImage(processedImage.a());
        }
        HashMap<String, String> textExtracted = new HashMap<>();
        // The licence number is stored under the shared "Document Number" key, and the name under
        // "Surname And Given Names", so they line up with other document types' keys.
        textExtracted.put("Document Number", ColombiaDlFrontRecognizer.Result.licenceNumberNativeGet(result.a_4));
        textExtracted.put("Surname And Given Names", ColombiaDlFrontRecognizer.Result.nameNativeGet(result.a_4));
        // Both dates go through dateToString, so the map holds strings only.
        textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(
                ColombiaDlFrontRecognizer.Result.dateOfBirthNativeGet(result.a_4).a));
        textExtracted.put("Date Of Issue", DMDSUtilities.dateToString(
                ColombiaDlFrontRecognizer.Result.dateOfIssueNativeGet(result.a_4).a));
        textExtracted.put("Issuing Agency", ColombiaDlFrontRecognizer.Result.issuingAgencyNativeGet(result.a_4));
        // Driver restrictions are copied as returned, without any conversion.
        textExtracted.put("Driver Restrictions",
                ColombiaDlFrontRecognizer.Result.driverRestrictionsNativeGet(result.a_4));
        dmdsDocument.setTextExtracted(textExtracted);
        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(dmdsDocument);
        return new ResponseData(dmdsResult, successFrameImage);
    }
}
