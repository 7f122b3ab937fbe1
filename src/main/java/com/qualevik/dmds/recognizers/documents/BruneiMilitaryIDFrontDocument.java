package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.qualevik.dmds.utils.MBUtils;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.brunei.BruneiMilitaryIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

/**
 * Sets up the Microblink recognizer for the front of a Brunei military ID and maps a successful
 * scan onto a DMDSDocument. buildRecognizerBundle stores the options and creates both recognizers
 * in public fields. buildResponseData reads those fields afterwards, so it depends on that earlier
 * call. The bundle holds only a SuccessFrameGrabberRecognizer wrapping the document recognizer,
 * which lets one scan supply both the recognized fields and the frame that produced them.
 */
public class BruneiMilitaryIDFrontDocument implements DocumentRecognizer {
    /**
     * Null until buildRecognizerBundle assigns it. buildResponseData dereferences it directly and
     * throws a NullPointerException if the bundle was never built.
     */
    public BruneiMilitaryIdFrontRecognizer bruneiMilitaryIdFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        // Kept so that buildResponseData can name the document type from the same options that
        // configured the scan.
        this.scanOptions = scanOptions;
        bruneiMilitaryIdFrontRecognizer = new BruneiMilitaryIdFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // library check on the DPI before it is handed to the native recognizer
        DpiChecks.checkDpi(fullDocumentImageDpi);
        BruneiMilitaryIdFrontRecognizer.fullDocumentImageDpiNativeSet(bruneiMilitaryIdFrontRecognizer.a_4,
                fullDocumentImageDpi);
        BruneiMilitaryIdFrontRecognizer.detectGlareNativeSet(bruneiMilitaryIdFrontRecognizer.a_4,
                scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, bruneiMilitaryIdFrontRecognizer);
        // The wrapper is what the bundle runs, and the inner recognizer's configuration above must
        // be finished by now. The result is read from the inner recognizer's field, not from the
        // wrapper.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(bruneiMilitaryIdFrontRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        BruneiMilitaryIdFrontRecognizer.Result result = bruneiMilitaryIdFrontRecognizer.b_3;
        // Anything short of a Valid state returns null instead of a partly filled document.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }
        DMDSDocument dmdsDocument = new DMDSDocument();
        dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));
        SuccessFrameGrabberRecognizer.Result successFrameResult = successFrameGrabberRecognizer.b_3;
        // The frame may be absent. If so, no unprocessed image is set, and ResponseData receives
        // null for its frame.
        Image successFrameImage = successFrameResult.h();
        if (successFrameImage != null) {
            dmdsDocument.setUnprocessedImage(successFrameImage.a());
        }
        // Here the processed image comes from getImage rather than getFullDocumentImage. If it is
        // null, the processed image stays unset.
        Image processedImage = result.getImage();
        if (processedImage != null) {
            dmdsDocument.setProcessedImage(processedImage.a());
        }
        HashMap<String, String> textExtracted = new HashMap<>();
        // the rank is read once here without using the value; it is read again below
        BruneiMilitaryIdFrontRecognizer.Result.rankNativeGet(result.a_4);
        // The full name goes under one combined key rather than separate surname and given-name
        // keys.
        textExtracted.put("Surname And Given Names",
                BruneiMilitaryIdFrontRecognizer.Result.fullNameNativeGet(result.a_4));
        textExtracted.put("Rank", BruneiMilitaryIdFrontRecognizer.Result.rankNativeGet(result.a_4));
        // dateToString converts the birth date, so the map holds only strings.
        textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(
                BruneiMilitaryIdFrontRecognizer.Result.dateOfBirthNativeGet(result.a_4).a));
        dmdsDocument.setTextExtracted(textExtracted);
        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(dmdsDocument);
        return new ResponseData(dmdsResult, successFrameImage);
    }
}
