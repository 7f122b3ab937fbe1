/*
 * Turns a scan of the back of a Brunei identity card into a DMDSResult. buildRecognizerBundle
 * configures the back-side recognizer from DMDSOptions and wraps it in a
 * SuccessFrameGrabberRecognizer. buildResponseData reads the fields stored by that call, so it
 * must come after it on the same instance. On a Valid result, the document gets the frame, the
 * card image, the address, race and issue date, and any parsed MRZ entries. Any other state gives
 * null.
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
import com.microblink.entities.recognizers.blinkid.brunei.BruneiIdBackRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

/**
 * Class used to process scans from the back-side of Brunei cards.
 */
public class BruneiIDBackDocument implements DocumentRecognizer {

    /**
     * Replaced on every bundle build, and read back in buildResponseData.
     */
    public BruneiIdBackRecognizer bruneiIdBackRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    /**
     * Kept so that buildResponseData derives the document type from the options used for the
     * build.
     */
    public DMDSOptions scanOptions;


    @Override
    public RecognizerBundle buildRecognizerBundle(final DMDSOptions scanOptions) {

        this.scanOptions = scanOptions;

        bruneiIdBackRecognizer = new BruneiIdBackRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        DpiChecks.checkDpi(fullDocumentImageDpi);
        BruneiIdBackRecognizer.fullDocumentImageDpiNativeSet(bruneiIdBackRecognizer.a_4, fullDocumentImageDpi);
        BruneiIdBackRecognizer.detectGlareNativeSet(bruneiIdBackRecognizer.a_4, scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, bruneiIdBackRecognizer);

        // The bundle holds only the wrapper, and the inner result is read through the field.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(bruneiIdBackRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {

        BruneiIdBackRecognizer.Result bruneiBackResult = bruneiIdBackRecognizer.b_3;

        // A state other than Valid gives null, not a partial document.
        if (bruneiBackResult.getResultState() != Recognizer.Result.State.Valid) {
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

        // The processed image comes from getImage. A null image leaves that field of the document
        // unset.
        Image sourceImage = bruneiBackResult.getImage();

        if (sourceImage != null) {
            byte[] processedBytes = sourceImage.a();
            dmdsDocument.setProcessedImage(processedBytes);
        }

        HashMap<String, String> resultMap = new HashMap<>();

        // Each label is a distinct key. A null value from a getter is stored as null.
        resultMap.put("Address", BruneiIdBackRecognizer.Result.addressNativeGet(bruneiBackResult.a_4));
        resultMap.put("Race", BruneiIdBackRecognizer.Result.raceNativeGet(bruneiBackResult.a_4));
        // The issue date is converted to a String by DMDSUtilities.dateToString, like every other
        // value in the map.
        resultMap.put("Date Of Issue", DMDSUtilities.dateToString(BruneiIdBackRecognizer.Result.dateOfIssueNativeGet(bruneiBackResult.a_4).a));
        // A native MRZ handle of 0 means there is no MRZ result
        long mrzResultHandle = BruneiIdBackRecognizer.Result.mrzResultNativeGet(bruneiBackResult.a_4);
        // putAll runs after the three labelled fields, so an MRZ key equal to one of those labels
        // replaces that value. A zero handle passes null to parseMrzResult.
        resultMap.putAll(MBUtils.parseMrzResult(mrzResultHandle != 0L ? new MrzResult(mrzResultHandle, bruneiBackResult) : null));

        dmdsDocument.setTextExtracted(resultMap);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(dmdsDocument);

        // The success frame goes back with the result even when it is null.
        return new ResponseData(dmdsResult, successFrame);
    }
}
