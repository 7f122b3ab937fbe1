/*
 * Turns a scan of the front of a Brunei identity card into a DMDSResult. buildRecognizerBundle
 * creates the front-side recognizer, applies the DPI, glare and image options, and wraps it in a
 * SuccessFrameGrabberRecognizer stored alongside it. buildResponseData depends on those stored
 * fields, so it must be called after a bundle build on the same instance. It returns null unless
 * the result is Valid; otherwise it returns name, birth, document number and sex fields without
 * any MRZ data.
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
import com.microblink.entities.recognizers.blinkid.brunei.BruneiIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

/**
 * Class created to process scans from the front-side of Brunei cards, e.g. surname, etc.
 */
public class BruneiIDFrontDocument implements DocumentRecognizer {

    /**
     * Each bundle build replaces this, so buildResponseData reads the latest recognizer.
     */
    public BruneiIdFrontRecognizer bruneiIdFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    /**
     * Kept so that buildResponseData derives the document type from the options used for the
     * build.
     */
    public DMDSOptions scanOptions;


    @Override
    public RecognizerBundle buildRecognizerBundle(final DMDSOptions scanOptions) {

        this.scanOptions = scanOptions;

        bruneiIdFrontRecognizer = new BruneiIdFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        DpiChecks.checkDpi(fullDocumentImageDpi);
        BruneiIdFrontRecognizer.fullDocumentImageDpiNativeSet(bruneiIdFrontRecognizer.a_4, fullDocumentImageDpi);
        BruneiIdFrontRecognizer.detectGlareNativeSet(bruneiIdFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, bruneiIdFrontRecognizer);

        // The bundle holds only the wrapper, and the inner result is read through the field.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(bruneiIdFrontRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {

        BruneiIdFrontRecognizer.Result bruneiFrontResult = bruneiIdFrontRecognizer.b_3;

        // A state other than Valid gives null, not a partial document.
        if (bruneiFrontResult.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument dmdsDocument = new DMDSDocument();
        dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        byte[] fullFrameBytes = null;

        // An absent frame leaves the unprocessed image unset, and fullFrameBytes stays null.
        Image successFrame = successFrameGrabberRecognizer.b_3.h();

        if (successFrame != null) {
            fullFrameBytes = successFrame.a();
            dmdsDocument.setUnprocessedImage(fullFrameBytes);
        }


        // The processed image comes from getImage. If it is null, the document has no processed
        // image.
        Image sourceImage = bruneiFrontResult.getImage();

        if (sourceImage != null) {
            byte[] processedBytes = sourceImage.a();
            dmdsDocument.setProcessedImage(processedBytes);
        }

        HashMap<String, String> resultMap = new HashMap<>();

        // Surname and given names go into one combined key, not two separate entries.
        resultMap.put("Surname And Given Names", BruneiIdFrontRecognizer.Result.fullNameNativeGet(bruneiFrontResult.a_4));
        resultMap.put("Place Of Birth", BruneiIdFrontRecognizer.Result.placeOfBirthNativeGet(bruneiFrontResult.a_4));
        resultMap.put("Document Number", BruneiIdFrontRecognizer.Result.documentNumberNativeGet(bruneiFrontResult.a_4));
        // The birth date is converted to a String by DMDSUtilities.dateToString, so the map holds
        // only String values.
        resultMap.put("Date Of Birth", DMDSUtilities.dateToString(BruneiIdFrontRecognizer.Result.dateOfBirthNativeGet(bruneiFrontResult.a_4).a));
        resultMap.put("Sex", BruneiIdFrontRecognizer.Result.sexNativeGet(bruneiFrontResult.a_4));

        // Unlike the back side, no MRZ entries are added to this map.
        dmdsDocument.setTextExtracted(resultMap);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(dmdsDocument);

        // The success frame goes back with the result even when it is null.
        return new ResponseData(dmdsResult, successFrame);
    }
}
