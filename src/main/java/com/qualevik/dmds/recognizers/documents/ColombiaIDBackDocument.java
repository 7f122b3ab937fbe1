package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.qualevik.dmds.utils.MBUtils;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.colombia.ColombiaIdBackRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

/**
 * Sets up the Microblink recognizer for the back of a Colombian ID card and converts a successful
 * scan into a DMDSDocument. It stores the surname and given names under separate keys.
 * buildRecognizerBundle stores the options and creates both recognizers in public fields.
 * buildResponseData then reads from those fields, so it must follow that call. The bundle holds
 * just the SuccessFrameGrabberRecognizer, which wraps the document recognizer, so a scan yields
 * both the fields and the frame of the successful read.
 */
public class ColombiaIDBackDocument implements DocumentRecognizer {
    /**
     * Stays null until buildRecognizerBundle runs. buildResponseData dereferences it directly and
     * throws a NullPointerException if called first.
     */
    public ColombiaIdBackRecognizer colombiaIdBackRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        // Stored so buildResponseData can derive the document type name later.
        this.scanOptions = scanOptions;
        colombiaIdBackRecognizer = new ColombiaIdBackRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // library check on the DPI before it is handed to the native recognizer
        DpiChecks.checkDpi(fullDocumentImageDpi);
        ColombiaIdBackRecognizer.fullDocumentImageDpiNativeSet(colombiaIdBackRecognizer.a_4,
                fullDocumentImageDpi);
        ColombiaIdBackRecognizer.detectGlareNativeSet(colombiaIdBackRecognizer.a_4,
                scanOptions.isGlareDetectionEnabled());
        // Here the wrapper is created before enableAllImages runs on the inner recognizer. Both
        // steps finish before the bundle is returned.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(colombiaIdBackRecognizer);
        MBUtils.enableAllImages(scanOptions, colombiaIdBackRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        ColombiaIdBackRecognizer.Result result = colombiaIdBackRecognizer.b_3;
        // For any state other than Valid, null is returned and nothing else is read.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }
        DMDSDocument dmdsDocument = new DMDSDocument();
        dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));
        SuccessFrameGrabberRecognizer.Result successFrameResult = successFrameGrabberRecognizer.b_3;
        Image successFrameImage = successFrameResult.h();
        // A missing success frame leaves the unprocessed image unset. The same null reaches
        // ResponseData.
        if (successFrameImage != null) {
            dmdsDocument.setUnprocessedImage(successFrameImage.a());
        }
        // The processed image is taken from getImage. If it is null, nothing is set.
        Image processedImage = result.getImage();
        if (processedImage != null) {
            dmdsDocument.setProcessedImage(processedImage.a());
        }
        HashMap<String, String> textExtracted = new HashMap<>();
        textExtracted.put("Document Number", ColombiaIdBackRecognizer.Result.documentNumberNativeGet(result.a_4));
        // Given names and surname go under separate keys here rather than one combined name key.
        textExtracted.put("Given Names", ColombiaIdBackRecognizer.Result.firstNameNativeGet(result.a_4));
        textExtracted.put("Surname", ColombiaIdBackRecognizer.Result.lastNameNativeGet(result.a_4));
        textExtracted.put("Sex", ColombiaIdBackRecognizer.Result.sexNativeGet(result.a_4));
        // The birth date is converted to text with dateToString, keeping every value in the map a
        // String.
        textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(
                ColombiaIdBackRecognizer.Result.birthDateNativeGet(result.a_4).a));
        textExtracted.put("Blood Group", ColombiaIdBackRecognizer.Result.bloodGroupNativeGet(result.a_4));
        dmdsDocument.setTextExtracted(textExtracted);
        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(dmdsDocument);
        return new ResponseData(dmdsResult, successFrameImage);
    }
}
