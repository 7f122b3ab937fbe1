/*
 * Scans the back of a Jordanian identity card and, after a valid scan, builds a DMDS result whose
 * text comes from the card's MRZ. buildRecognizerBundle stores the options and configures the card
 * recognizer. It wraps that recognizer in a SuccessFrameGrabberRecognizer, which is the bundle's
 * sole entry. buildResponseData relies on those stored fields and so must follow it. Unlike the
 * per-field lookups of the front-side documents, the text map here comes from
 * MBUtils.parseMrzResult.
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
import com.microblink.entities.recognizers.blinkid.jordan.JordanIdBackRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

public class JordanIDBackDocument implements DocumentRecognizer {

    /**
     * Replaced on each buildRecognizerBundle call and read by buildResponseData, which throws
     * NullPointerException if that call never ran.
     */
    public JordanIdBackRecognizer jordanIdBackRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;
        jordanIdBackRecognizer = new JordanIdBackRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        DpiChecks.checkDpi(fullDocumentImageDpi);
        // The native setter receives the DPI only after the DpiChecks call.
        JordanIdBackRecognizer.fullDocumentImageDpiNativeSet(jordanIdBackRecognizer.a_4, fullDocumentImageDpi);
        JordanIdBackRecognizer.detectGlareNativeSet(jordanIdBackRecognizer.a_4, scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, jordanIdBackRecognizer);
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(jordanIdBackRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        JordanIdBackRecognizer.Result jordanIdBackRecognizerResult = jordanIdBackRecognizer.b_3;

        // A state other than Valid returns null, so no MRZ parsing or image handling happens for
        // an incomplete scan.
        if (jordanIdBackRecognizerResult.getResultState() != Recognizer.Result.State.Valid) return null;

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // Either image may be null; a missing one is simply not set on the document.
        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }
        Image processedImage = jordanIdBackRecognizerResult.getFullDocumentImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // a zero native handle means there is no MRZ result
        long mrzResultNativeContext = JordanIdBackRecognizer.Result.mrzResultNativeGet(jordanIdBackRecognizerResult.a_4);
        // The text map is whatever MBUtils.parseMrzResult returns. It receives null when no MRZ
        // handle exists; otherwise it receives an MrzResult built from the handle together with
        // the card result.
        document.setTextExtracted(MBUtils.parseMrzResult(mrzResultNativeContext != 0L
                ? new MrzResult(mrzResultNativeContext, jordanIdBackRecognizerResult) : null));

        DMDSResult result = new DMDSResult();
        result.setDocument(document);
        // The unprocessed image, possibly null, travels with the result.
        return new ResponseData(result, unprocessedImage);
    }
}
