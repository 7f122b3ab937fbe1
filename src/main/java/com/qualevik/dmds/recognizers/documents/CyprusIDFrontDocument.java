package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.qualevik.dmds.utils.MBUtils;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.cyprus.CyprusIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import com.microblink.entities.recognizers.RecognizerBundle;
import support.common.android.base.internal.util.DpiChecks;

import java.util.HashMap;

/**
 * Front-side scan that extracts only the identity card number; the bundle must be built before the
 * response.
 */
public class CyprusIDFrontDocument implements DocumentRecognizer {

    public DMDSOptions scanOptions;

    public CyprusIdFrontRecognizer cyprusIdFrontRecognizer;

    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        // Saved so buildResponseData can name the document type from the same options.
        this.scanOptions = scanOptions;

        // create recognizer object
        cyprusIdFrontRecognizer = new CyprusIdFrontRecognizer();

        // set the DPI of the full document image
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // DPI must pass the check before it is set on the native recognizer.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        CyprusIdFrontRecognizer.fullDocumentImageDpiNativeSet(cyprusIdFrontRecognizer.nativeContext, fullDocumentImageDpi);

        // detect if there is glare present on the document
        CyprusIdFrontRecognizer.detectGlareNativeSet(cyprusIdFrontRecognizer.nativeContext, scanOptions.isGlareDetectionEnabled());

        // All image options are applied before the recognizer is wrapped.
        MBUtils.enableAllImages(scanOptions, cyprusIdFrontRecognizer);

        // The grabber wraps the recognizer; only the grabber goes in the bundle.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(cyprusIdFrontRecognizer);

        // return recognizer bundle that has been setup
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        CyprusIdFrontRecognizer.Result recognizerResult = cyprusIdFrontRecognizer.result;
        // Any non-Valid state returns null, so callers must check for it.
        if (recognizerResult.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        // build DMDSDocument object
        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        SuccessFrameGrabberRecognizer.Result appendedRecognizerResult = successFrameGrabberRecognizer.result;
        // best frame determined by SucessFrameGrabberRecognizer recognition process
        Image bestFrame = appendedRecognizerResult.getSuccessFrame();
        // save best frame into document object
        if (bestFrame != null) {
            // An absent success frame leaves the unprocessed image unset.
            document.setUnprocessedImage(bestFrame.convertToBitmap());
        }

        // get processed frame from first recognition process
        Image firstFrame = recognizerResult.getFullDocumentImage();
        if (firstFrame != null) {
            // An absent full document image leaves the processed image unset.
            document.setProcessedImage(firstFrame.convertToBitmap());
        }

        // extract document values found in the processed document
        // note this is not best frame processed
        HashMap<String, String> extractedTextValue = new HashMap<>();
        // The ID number is the only extracted field, stored under a fixed key that consumers match
        // by name.
        extractedTextValue.put("Identity Card Number", CyprusIdFrontRecognizer.Result.idNumberNativeGet(recognizerResult.nativeContext));

        // save the extracted values into document object
        document.setTextExtracted(extractedTextValue);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);
        // The raw frame is passed on as well and may be null.
        return new ResponseData(result, bestFrame);
    }
}
