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
import com.microblink.entities.recognizers.blinkid.poland.PolandIdBackRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

/**
 * Recognizer for Poland ID (back side)
 * Recognition is done using Blinkid SDK
 */
public class PolandIDBackDocument implements DocumentRecognizer {

    /**
     * Set only by buildRecognizerBundle; buildResponseData reads this field, so the bundle must be
     * built first.
     */
    public PolandIdBackRecognizer polandIdBackRecognizer;
    /**
     * Kept from the bundle call because buildResponseData needs it to name the document type.
     */
    public DMDSOptions scanOptions;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;


    /**
     * Build the Recognizer Bundle for BlinkID SDK
     * @param scanOptions Options for the Recognition
     * @return {@link b} which holds the Success Frame Recognizer and the target recognizer
     */
    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {

        // Stored so buildResponseData can use the same options later.
        this.scanOptions = scanOptions;

        polandIdBackRecognizer = new PolandIdBackRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // library check of the DPI value before it is set natively
        DpiChecks.checkDpi(fullDocumentImageDpi);
        // The DPI goes to the native side only after the check on the line above has run.
        PolandIdBackRecognizer.fullDocumentImageDpiNativeSet(polandIdBackRecognizer.a_4, fullDocumentImageDpi);
        PolandIdBackRecognizer.detectGlareNativeSet(polandIdBackRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        // Image options are applied before wrapping, so the wrapper gets a fully configured
        // recognizer.
        MBUtils.enableAllImages(scanOptions, polandIdBackRecognizer);

        // Wrap this recognizer inside Success Frame Grabber
        // in order to also get the original camera frame
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(polandIdBackRecognizer);

        // Only the wrapper goes into the bundle; the inner recognizer's result is still read
        // directly in buildResponseData.
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    /**
     * Build {@link ResponseData} from Recognized data
     * @return {@link ResponseData} Object containing recognized data and image
     */
    @Override
    public ResponseData buildResponseData() {

        PolandIdBackRecognizer.Result beRecognizerResults = polandIdBackRecognizer.b_3;

        Recognizer.Result.State beResultState = beRecognizerResults.getResultState();

        // if results state is not VALID, then data is not recognized correctly
        if (beResultState != Recognizer.Result.State.Valid ) {
            // Callers must handle null, which means no valid read; no partial document is built.
            return null;
        }

        DMDSDocument dmdsDocument = new DMDSDocument();

        dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        SuccessFrameGrabberRecognizer.Result successResult = successFrameGrabberRecognizer.b_3;
        Image originalImage = successResult.h();

        // Each image is optional; a missing one is simply not set on the document.
        if (originalImage != null) {
            dmdsDocument.setUnprocessedImage(originalImage.a());
        }

        Image documentImage = beRecognizerResults.getFullDocumentImage();
        if (documentImage != null) {
            dmdsDocument.setProcessedImage(documentImage.a());
        }

        // a zero native handle means no MRZ result is available
        long mrzResultHandle = PolandIdBackRecognizer.Result.mrzResultNativeGet(beRecognizerResults.a_4);
        // The MRZ result is built from the handle together with its parent result.
        MrzResult mrzResult = mrzResultHandle != 0L ? new MrzResult(mrzResultHandle, beRecognizerResults) : null;

        // All text on this side comes from the MRZ, and mrzResult can be null here, so
        // parseMrzResult receives null whenever no MRZ handle exists.
        dmdsDocument.setTextExtracted(MBUtils.parseMrzResult(mrzResult));

        DMDSResult dmdsResult = new DMDSResult();

        dmdsResult.setDocument(dmdsDocument);

        return new ResponseData(dmdsResult, originalImage);
    }
}
