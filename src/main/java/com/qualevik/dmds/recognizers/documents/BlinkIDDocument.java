/*
 * Runs the generic BlinkID recognizer and turns its parsed output into a text map.
 * buildRecognizerBundle sets the image DPI, the unverified-MRZ option and image output from
 * DMDSOptions, then wraps the recognizer in a SuccessFrameGrabberRecognizer. buildResponseData
 * reads the fields stored there, so it must follow a bundle build on the same instance. It returns
 * null unless the result is Valid, and otherwise returns the document with its images and
 * non-empty text fields.
 */
package com.qualevik.dmds.recognizers.documents;

import android.text.TextUtils;

import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.qualevik.dmds.utils.MBUtils;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Class that is used for general purpose scans.
 */
public class BlinkIDDocument implements DocumentRecognizer {

    public BlinkIdRecognizer recognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;


    @Override
    public RecognizerBundle buildRecognizerBundle(final DMDSOptions scanOptions) {

        this.scanOptions = scanOptions;

        recognizer = new BlinkIdRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        DpiChecks.checkDpi(fullDocumentImageDpi);
        BlinkIdRecognizer.fullDocumentImageDpiNativeSet(recognizer.a_4, fullDocumentImageDpi);
        // The option is passed through unchanged, and the recognizer applies it.
        BlinkIdRecognizer.allowUnverifiedMrzResultsNativeSet(recognizer.a_4, scanOptions.isAllowUnverifiedMrzResults());
        MBUtils.enableAllImages(scanOptions, recognizer);

        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(recognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {

        // This reads the recognizer created by the most recent buildRecognizerBundle call.
        BlinkIdRecognizer.Result blinkIdResult = recognizer.b_3;

        // A state other than Valid gives null, so callers get no partial document.
        if (blinkIdResult.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument dmdsDocument = new DMDSDocument();
        dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        byte[] fullFrameBytes = null;

        Image successFrame = successFrameGrabberRecognizer.b_3.h();

        if (successFrame != null) {
            fullFrameBytes = successFrame.a();
            dmdsDocument.setUnprocessedImage(fullFrameBytes);
        }


        Image sourceImage = blinkIdResult.getFullDocumentImage();

        if (sourceImage != null) {
            byte[] processedBytes = sourceImage.a();
            dmdsDocument.setProcessedImage(processedBytes);
        }

        // Keeps only the non-empty values of the parsed results
        HashMap<String, String> resultMap = new HashMap<>();
        // MBUtils.parseResults chooses the keys, and this method only filters them.
        Map<String, String> results = MBUtils.parseResults(blinkIdResult);

        for (String key : results.keySet()) {
            // TextUtils.isEmpty is true for both null and "". So an entry whose value is "" or
            // null is dropped, while a value such as "A1234" is kept.
            if (!TextUtils.isEmpty(results.get(key))) {
                resultMap.put(key, results.get(key));
            }
        }

        dmdsDocument.setTextExtracted(resultMap);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(dmdsDocument);

        // The success frame goes back with the result even when it is null.
        return new ResponseData(dmdsResult, successFrame);
    }
}
