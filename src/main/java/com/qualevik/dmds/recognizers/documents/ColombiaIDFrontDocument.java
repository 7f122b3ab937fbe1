/*
 * Configures a Colombian ID front recognizer from the scan options, wraps it in a success-frame
 * grabber, and later turns the finished scan into a DMDSResult. buildRecognizerBundle must run
 * first, because it fills the three fields that buildResponseData reads. Calling buildResponseData
 * before that throws a NullPointerException on the recognizer field. The response holds three text
 * values, the recognizer's own image as the processed image, and the grabbed frame as the
 * unprocessed image.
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
import com.microblink.entities.recognizers.blinkid.colombia.ColombiaIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import com.microblink.entities.recognizers.RecognizerBundle;
import support.common.android.base.internal.util.DpiChecks;

import java.util.HashMap;

public class ColombiaIDFrontDocument implements DocumentRecognizer {

    public DMDSOptions scanOptions;

    /**
     * Inner recognizer. Its result is read directly in buildResponseData, although only the
     * wrapper is put into the bundle.
     */
    public ColombiaIdFrontRecognizer colombiaIdFrontRecognizer;

    /**
     * Wraps the inner recognizer so the frame on which it succeeded can be fetched afterwards as
     * the best frame.
     */
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        // create recognizer object
        colombiaIdFrontRecognizer = new ColombiaIdFrontRecognizer();

        // set the DPI of the full document image
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI from the options goes through DpiChecks before it is written into the
        // recognizer's native context.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        ColombiaIdFrontRecognizer.fullDocumentImageDpiNativeSet(colombiaIdFrontRecognizer.nativeContext, fullDocumentImageDpi);

        // detect if there is glare present on the document
        ColombiaIdFrontRecognizer.detectGlareNativeSet(colombiaIdFrontRecognizer.nativeContext, scanOptions.isGlareDetectionEnabled());

        MBUtils.enableAllImages(scanOptions, colombiaIdFrontRecognizer);

        // The bundle receives only this wrapper; the inner recognizer is reached through it.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(colombiaIdFrontRecognizer);

        // return recognizer bundle that has been setup
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        ColombiaIdFrontRecognizer.Result recognizerResult = colombiaIdFrontRecognizer.result;
        // Any state other than Valid yields null, so callers must treat a null response as no
        // usable scan.
        if (recognizerResult.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        // build DMDSDocument object
        DMDSDocument document = new DMDSDocument();
        // The type name comes from the options stored when the bundle was built, not from the
        // recognizer.
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        SuccessFrameGrabberRecognizer.Result appendedRecognizerResult = successFrameGrabberRecognizer.result;
        // best frame determined by SucessFrameGrabberRecognizer recognition process
        Image bestFrame = appendedRecognizerResult.getSuccessFrame();
        // save best frame into document object
        if (bestFrame != null) {
            document.setUnprocessedImage(bestFrame.convertToBitmap());
        }

        // get processed frame from first recognition process
        Image firstFrame = recognizerResult.getImage();
        // Either image may be absent; the document then simply lacks that bitmap.
        if (firstFrame != null) {
            document.setProcessedImage(firstFrame.convertToBitmap());
        }

        // extract document values found in the processed document
        // note this is not best frame processed
        HashMap<String, String> extractedTextValue = new HashMap<>();
        // Keys are fixed labels. A HashMap keeps no insertion order, so consumers must look values
        // up by key.
        extractedTextValue.put("Document Number", ColombiaIdFrontRecognizer.Result.documentNumberNativeGet(recognizerResult.nativeContext));
        extractedTextValue.put("Given Names", ColombiaIdFrontRecognizer.Result.firstNameNativeGet(recognizerResult.nativeContext));
        extractedTextValue.put("Surname", ColombiaIdFrontRecognizer.Result.lastNameNativeGet(recognizerResult.nativeContext));

        // save the extracted values into document object
        document.setTextExtracted(extractedTextValue);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);
        // bestFrame is passed on as an Image even when it is null.
        return new ResponseData(result, bestFrame);
    }
}
