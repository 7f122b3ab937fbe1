/*
 * Sets up a BlinkIdRecognizer and a success-frame grabber in the same way as the MRZ-only
 * document, then builds a passport result that merges two sources of text. Printed fields are
 * filtered first, and MRZ fields are added afterwards so that they take priority.
 * buildRecognizerBundle has to be called first, because buildResponseData reads the recognizer,
 * the grabber and the options it stores. A result that is not Valid, or that has no MRZ handle,
 * yields null, and the caller takes that as no match.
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
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;

import java.util.HashMap;
import java.util.Map;

/**
 * Passport of any country: the printed fields are read, then the MRZ fields are merged in and
 * overwrite printed fields stored under the same key. A passport without a readable MRZ gives no
 * result.
 */
public class PassportDocument implements DocumentRecognizer {

    /**
     * Null until buildRecognizerBundle runs. The result read later belongs to this instance, so
     * each bundle build also discards earlier results.
     */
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
        // This flag decides whether MRZ results that fail verification may still count. It is
        // passed to the native setting unchanged.
        BlinkIdRecognizer.allowUnverifiedMrzResultsNativeSet(recognizer.a_4, scanOptions.isAllowUnverifiedMrzResults());
        MBUtils.enableAllImages(scanOptions, recognizer);

        // Only the grabber goes into the bundle. The recognizer runs inside it, and the grabber
        // keeps the frame of the successful scan.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(recognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        BlinkIdRecognizer.Result result = recognizer.b_3;
        // Results that are empty or not yet valid give null, so the scan view can try the next
        // document type.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }
        long mrzResultHandle = BlinkIdRecognizer.Result.mrzResultNativeGet(result.a_4);
        // A passport without an MRZ handle is rejected even when its printed fields were read in
        // full.
        if (mrzResultHandle == 0L) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        Image successFrame = successFrameGrabberRecognizer.b_3.h();
        if (successFrame != null) {
            document.setUnprocessedImage(successFrame.a());
        }
        // The cropped document image is only present when MBUtils.enableAllImages turned images
        // on. Otherwise it stays unset.
        Image processedImage = result.getFullDocumentImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // Printed fields without a value are left out; the "mrz" prefixed copies are not kept.
        Map<String, String> extractedText = new HashMap<>();
        Map<String, String> printed = MBUtils.parseResults(result);
        for (String key : printed.keySet()) {
            // For example, a key such as "mrzDocumentNumber" is skipped whatever its value, and
            // "firstName" mapped to "" is skipped because it is empty. Keys are taken once each,
            // because they come from the map's key set.
            if (!key.startsWith("mrz") && !TextUtils.isEmpty(printed.get(key))) {
                extractedText.put(key, printed.get(key));
            }
        }
        // putAll runs after the printed loop, so for a key found in both maps, such as a date of
        // birth, the MRZ value replaces the printed one.
        extractedText.putAll(MBUtils.parseMrzResult(new MrzResult(mrzResultHandle, result)));
        document.setTextExtracted(extractedText);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(document);
        return new ResponseData(dmdsResult, successFrame);
    }
}
