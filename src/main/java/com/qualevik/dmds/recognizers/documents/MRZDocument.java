/*
 * Builds a BlinkIdRecognizer from the scan options and wraps it in a success-frame grabber, which
 * is the only recognizer the returned bundle holds. After a scan, the recognizer's result becomes
 * a DMDSDocument that carries the grabbed frame, the cropped document image and the MRZ fields
 * only. buildRecognizerBundle must run before buildResponseData, because it sets the recognizer,
 * the grabber and the options that the second call reads.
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
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;

/**
 * Any document with a machine readable zone: only the MRZ fields are returned. A document whose
 * MRZ was not read gives no result.
 */
public class MRZDocument implements DocumentRecognizer {

    /**
     * Replaced on every buildRecognizerBundle call and null before the first one, so
     * buildResponseData cannot run before a bundle exists.
     */
    public BlinkIdRecognizer recognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        recognizer = new BlinkIdRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI from the options is checked before the native setter below receives it.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        BlinkIdRecognizer.fullDocumentImageDpiNativeSet(recognizer.a_4, fullDocumentImageDpi);
        BlinkIdRecognizer.allowUnverifiedMrzResultsNativeSet(recognizer.a_4, scanOptions.isAllowUnverifiedMrzResults());
        MBUtils.enableAllImages(scanOptions, recognizer);

        // The grabber wraps the recognizer and keeps the frame on which that recognizer succeeded,
        // so the recognizer runs only through the grabber.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(recognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        BlinkIdRecognizer.Result result = recognizer.b_3;
        // Any state other than Valid gives null, so the scan view moves on to the next document or
        // resumes scanning.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }
        long mrzResultHandle = BlinkIdRecognizer.Result.mrzResultNativeGet(result.a_4);
        // A zero handle means there is no MRZ result, so the document yields nothing even when the
        // printed side was read.
        if (mrzResultHandle == 0L) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        // This is empty when the options name no type, and the scan view then fills in the name of
        // the type that matched.
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The grabbed frame can be null. In that case no unprocessed image is set and the response
        // carries a null frame.
        Image successFrame = successFrameGrabberRecognizer.b_3.h();
        if (successFrame != null) {
            document.setUnprocessedImage(successFrame.a());
        }
        Image processedImage = result.getFullDocumentImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }
        // Printed fields from the generic result are never read here, so the extracted text holds
        // only what the MRZ parser returns.
        document.setTextExtracted(MBUtils.parseMrzResult(new MrzResult(mrzResultHandle, result)));

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(document);
        return new ResponseData(dmdsResult, successFrame);
    }
}
