/*
 * Sets up recognition of the back of a UAE ID card and later turns its result into a DMDSResult
 * that carries MRZ text and images. buildRecognizerBundle must run first, because it stores the
 * options and creates both recognizers in fields that buildResponseData reads; calling
 * buildResponseData earlier would dereference null fields. Each call to buildRecognizerBundle
 * replaces both recognizers, so results are always read from the bundle built last.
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
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.blinkid.unitedArabEmirates.UnitedArabEmiratesIdBackRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

public class UAEIDBackDocument implements DocumentRecognizer {
    public UnitedArabEmiratesIdBackRecognizer unitedArabEmiratesIdBackRecognizer;
    public SuccessFrameGrabberRecognizer      successFrameGrabberRecognizer;
    public DMDSOptions                        scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        unitedArabEmiratesIdBackRecognizer = new UnitedArabEmiratesIdBackRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        DpiChecks.checkDpi(fullDocumentImageDpi);
        // DPI passes through DpiChecks.checkDpi and is then written, with the glare-detection flag
        // from scanOptions, onto the fresh recognizer before it is wrapped and bundled.
        UnitedArabEmiratesIdBackRecognizer.fullDocumentImageDpiNativeSet(unitedArabEmiratesIdBackRecognizer.a_4,
                fullDocumentImageDpi);
        UnitedArabEmiratesIdBackRecognizer.detectGlareNativeSet(unitedArabEmiratesIdBackRecognizer.a_4,
                scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, unitedArabEmiratesIdBackRecognizer);
        // The bundle holds only the grabber, which wraps the ID recognizer and keeps the frame on
        // which that recognizer succeeded; buildResponseData returns that frame as the unprocessed
        // image.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(unitedArabEmiratesIdBackRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        UnitedArabEmiratesIdBackRecognizer.Result result = unitedArabEmiratesIdBackRecognizer
                .b_3;
        // Any state other than Valid yields null, so callers must treat null as "no usable scan
        // yet".
        if (result.getResultState() == Recognizer.Result.State.Valid) {
            DMDSDocument document = new DMDSDocument();
            document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

            Image originalImage = successFrameGrabberRecognizer.b_3.h();
            if (originalImage != null) {
                document.setUnprocessedImage(originalImage.a());
            }

            Image processedImage = result.getImage();
            if (processedImage != null) {
                document.setProcessedImage(processedImage.a());
            }

            // a zero native handle means there is no MRZ result
            long mrzResultHandle = UnitedArabEmiratesIdBackRecognizer.Result.mrzResultNativeGet(result.a_4);
            // In the zero case parseMrzResult is handed null instead of an MrzResult, and whatever
            // it returns becomes the document's extracted text.
            document.setTextExtracted(MBUtils.parseMrzResult(mrzResultHandle != 0L
                    ? new MrzResult(mrzResultHandle, result) : null));

            DMDSResult dmdsResult = new DMDSResult();
            dmdsResult.setDocument(document);

            // originalImage may be null here when no frame was kept; the document already holds
            // whichever of the two images existed.
            return new ResponseData(dmdsResult, originalImage);
        }

        return null;
    }
}
