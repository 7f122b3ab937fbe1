/*
 * Sets up an old-style Cyprus ID back recognizer behind a success-frame grabber and, after
 * scanning, packs its output into a DMDSResult. buildRecognizerBundle stores the options and both
 * recognizers in fields. buildResponseData later reads those fields, so it only works after the
 * bundle method has run on the same instance. Three values are extracted: two dates converted to
 * strings, plus sex. The full-document image and the grabbed best frame are attached as bitmaps.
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
import com.microblink.entities.recognizers.blinkid.cyprus.CyprusOldIdBackRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import com.microblink.entities.recognizers.RecognizerBundle;
import support.common.android.base.internal.util.DpiChecks;

import java.util.HashMap;

public class CyprusOldIDBackDocument implements DocumentRecognizer {

    public DMDSOptions scanOptions;

    /**
     * Inner recognizer; its result supplies the dates, the sex and the full-document image.
     */
    public CyprusOldIdBackRecognizer cyprusOldIdBackRecognizer;

    /**
     * Wrapper whose result provides the best frame; it is the only recognizer put into the bundle.
     */
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        // create recognizer object
        cyprusOldIdBackRecognizer = new CyprusOldIdBackRecognizer();

        // set the DPI of the full document image
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI passes through DpiChecks before it is set natively.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        CyprusOldIdBackRecognizer.fullDocumentImageDpiNativeSet(cyprusOldIdBackRecognizer.nativeContext, fullDocumentImageDpi);

        // detect if there is glare present on the document
        CyprusOldIdBackRecognizer.detectGlareNativeSet(cyprusOldIdBackRecognizer.nativeContext, scanOptions.isGlareDetectionEnabled());

        // Image options are applied to the inner recognizer, because its result is where the
        // full-document image is read from.
        MBUtils.enableAllImages(scanOptions, cyprusOldIdBackRecognizer);

        // Wrapping happens after all settings have been written to the inner recognizer.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(cyprusOldIdBackRecognizer);

        // return recognizer bundle that has been setup
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        CyprusOldIdBackRecognizer.Result recognizerResult = cyprusOldIdBackRecognizer.result;
        // Non-Valid results return null, so no document is produced for an incomplete scan.
        if (recognizerResult.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        // build DMDSDocument object
        DMDSDocument document = new DMDSDocument();
        // The document type is derived from the stored options rather than from the scan.
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The success frame is taken from the wrapper's result, not from the inner recognizer.
        SuccessFrameGrabberRecognizer.Result appendedRecognizerResult = successFrameGrabberRecognizer.result;
        // best frame determined by SucessFrameGrabberRecognizer recognition process
        Image bestFrame = appendedRecognizerResult.getSuccessFrame();
        // save best frame into document object
        if (bestFrame != null) {
            document.setUnprocessedImage(bestFrame.convertToBitmap());
        }

        // get processed frame from first recognition process
        Image firstFrame = recognizerResult.getFullDocumentImage();
        // Without a full-document image the processed bitmap simply stays unset.
        if (firstFrame != null) {
            document.setProcessedImage(firstFrame.convertToBitmap());
        }

        // extract document values found in the processed document
        // note this is not best frame processed
        HashMap<String, String> extractedTextValue = new HashMap<>();
        // The native date getter returns a wrapper; its date member is formatted by
        // DMDSUtilities.dateToString.
        extractedTextValue.put("Date Of Birth", DMDSUtilities.dateToString(CyprusOldIdBackRecognizer.Result.dateOfBirthNativeGet(recognizerResult.nativeContext).date));
        // The expiresOn getter feeds the key "Date Of Expiry", matching the label other documents
        // use.
        extractedTextValue.put("Date Of Expiry", DMDSUtilities.dateToString(CyprusOldIdBackRecognizer.Result.expiresOnNativeGet(recognizerResult.nativeContext).date));
        extractedTextValue.put("Sex", CyprusOldIdBackRecognizer.Result.sexNativeGet(recognizerResult.nativeContext));

        // save the extracted values into document object
        document.setTextExtracted(extractedTextValue);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);
        // The raw best frame travels beside the result, possibly null.
        return new ResponseData(result, bestFrame);
    }
}
