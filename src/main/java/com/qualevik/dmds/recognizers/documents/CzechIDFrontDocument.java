/*
 * Sets up a CzechiaIdFrontRecognizer, wrapped by a SuccessFrameGrabberRecognizer, as the only
 * recognizer of a bundle, and maps a Valid scan into a DMDSDocument. buildRecognizerBundle stores
 * the options and both recognizers in fields, and buildResponseData reads them after scanning, so
 * the calls must happen in that order. The response holds the document type, up to two images and
 * eight text fields, three of them dates converted to text through DMDSUtilities.dateToString. Any
 * non-Valid state gives null instead of a response.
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
import com.microblink.entities.recognizers.blinkid.czechia.CzechiaIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class CzechIDFrontDocument implements DocumentRecognizer {

    /**
     * Holds the recognizer from the last buildRecognizerBundle call; buildResponseData reads its
     * result, so it must be set first.
     */
    public CzechiaIdFrontRecognizer czechiaIdFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        czechiaIdFrontRecognizer = new CzechiaIdFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI from the options is checked before it is written to the native recognizer along
        // with the glare flag.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        CzechiaIdFrontRecognizer.fullDocumentImageDpiNativeSet(czechiaIdFrontRecognizer.a_4, fullDocumentImageDpi);
        CzechiaIdFrontRecognizer.detectGlareNativeSet(czechiaIdFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, czechiaIdFrontRecognizer);

        // The grabber is both the sole bundle entry and a field, because its image is read again
        // when the response is built.
        SuccessFrameGrabberRecognizer successFrameGrabber = new SuccessFrameGrabberRecognizer(czechiaIdFrontRecognizer);
        this.successFrameGrabberRecognizer = successFrameGrabber;

        RecognizerBundle recognizerBundle = new RecognizerBundle(successFrameGrabber);

        return recognizerBundle;
    }

    @Override
    public ResponseData buildResponseData() {

        ResponseData responseData = null;
        CzechiaIdFrontRecognizer.Result result = czechiaIdFrontRecognizer.b_3;
        // Only the Valid state continues; every other state returns null, and nothing is added to
        // any document.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(this.scanOptions));

        // The grabber's image, when non-null, becomes the unprocessed image and is also handed to
        // ResponseData below.
        Image fullDocument = successFrameGrabberRecognizer.b_3.h();
        if (fullDocument != null) {
            document.setUnprocessedImage(fullDocument.a());
        }

        // The processed image here comes from the result's getImage, not getFullDocumentImage, and
        // is attached only when non-null.
        Image processedImage = result.getImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        HashMap<String, String> resultList = new HashMap<>();
        resultList.put("Document Number", CzechiaIdFrontRecognizer.Result.documentNumberNativeGet(result.a_4));
        resultList.put("Given Names", CzechiaIdFrontRecognizer.Result.givenNamesNativeGet(result.a_4));
        resultList.put("Surname", CzechiaIdFrontRecognizer.Result.surnameNativeGet(result.a_4));
        // Each of the three dates is read from the native date value's a member and converted by
        // DMDSUtilities.dateToString. What appears for an unread date depends on that helper.
        resultList.put("Date Of Birth", DMDSUtilities.dateToString(CzechiaIdFrontRecognizer.Result.dateOfBirthNativeGet(result.a_4).a));
        resultList.put("Date Of Issue", DMDSUtilities.dateToString(CzechiaIdFrontRecognizer.Result.dateOfIssueNativeGet(result.a_4).a));
        resultList.put("Date Of Expiry", DMDSUtilities.dateToString(CzechiaIdFrontRecognizer.Result.dateOfExpiryNativeGet(result.a_4).a));
        resultList.put("Sex", CzechiaIdFrontRecognizer.Result.sexNativeGet(result.a_4));
        // All eight keys are distinct, so no put overwrites another.
        resultList.put("Place Of Birth", CzechiaIdFrontRecognizer.Result.placeOfBirthNativeGet(result.a_4));

        document.setTextExtracted(resultList);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(document);

        // The grabber image is passed with the result, whether or not it was null.
        responseData = new ResponseData(dmdsResult, fullDocument);
        return responseData;
    }
}
