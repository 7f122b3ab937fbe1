/*
 * Configures a CyprusOldIdFrontRecognizer from the scan options, wraps it in a
 * SuccessFrameGrabberRecognizer that is the only entry of the returned bundle, and later turns the
 * scan outcome into a DMDSResult. buildRecognizerBundle stores the options and both recognizers in
 * fields, and buildResponseData reads those same fields, so a bundle must be built and scanned
 * before a response is requested. The response pairs a DMDSDocument with the grabber's image; the
 * document holds the document type, up to two images and four text values.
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
import com.microblink.entities.recognizers.blinkid.cyprus.CyprusOldIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class CyprusOldIDFrontDocument implements DocumentRecognizer {

    /**
     * Replaced on every buildRecognizerBundle call and read later by buildResponseData, so a
     * response always reflects the most recently built bundle.
     */
    public CyprusOldIdFrontRecognizer cyprusOldIdFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        cyprusOldIdFrontRecognizer = new CyprusOldIdFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI from the options goes through DpiChecks.checkDpi before the native setter
        // receives it.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        CyprusOldIdFrontRecognizer.fullDocumentImageDpiNativeSet(cyprusOldIdFrontRecognizer.a_4, fullDocumentImageDpi);
        CyprusOldIdFrontRecognizer.detectGlareNativeSet(cyprusOldIdFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());
        // Image settings are applied while the recognizer is still unwrapped, before the grabber
        // and bundle are created around it.
        MBUtils.enableAllImages(scanOptions, cyprusOldIdFrontRecognizer);

        // The grabber wraps the ID recognizer and the bundle holds only the grabber, so the ID
        // recognizer is reached through it; the grabber is kept in a field so its image can be
        // read back later.
        SuccessFrameGrabberRecognizer successFrameGrabber = new SuccessFrameGrabberRecognizer(cyprusOldIdFrontRecognizer);
        this.successFrameGrabberRecognizer = successFrameGrabber;

        RecognizerBundle recognizerBundle = new RecognizerBundle(successFrameGrabber);

        return recognizerBundle;
    }

    @Override
    public ResponseData buildResponseData() {

        ResponseData responseData = null;
        CyprusOldIdFrontRecognizer.Result result = cyprusOldIdFrontRecognizer.b_3;
        // Any state other than Valid returns null instead of a partial response, so callers must
        // handle a null ResponseData.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(this.scanOptions));

        // Two image sources are used: the grabber supplies the unprocessed image and the ID result
        // supplies the processed one. Either may be null and is only set on the document when
        // present.
        Image fullDocument = successFrameGrabberRecognizer.b_3.h();
        if (fullDocument != null) {
            document.setUnprocessedImage(fullDocument.a());
        }

        Image processedImage = result.getFullDocumentImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        HashMap<String, String> resultList = new HashMap<>();
        // The four values are read from the native result under fixed keys. The HashMap keeps no
        // insertion order.
        resultList.put("Identity Card Number", CyprusOldIdFrontRecognizer.Result.idNumberNativeGet(result.a_4));
        resultList.put("Document Number", CyprusOldIdFrontRecognizer.Result.documentNumberNativeGet(result.a_4));
        resultList.put("Given Names", CyprusOldIdFrontRecognizer.Result.nameNativeGet(result.a_4));
        resultList.put("Surname", CyprusOldIdFrontRecognizer.Result.surnameNativeGet(result.a_4));
        document.setTextExtracted(resultList);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(document);

        // The grabber image is passed alongside the result even when it is null.
        responseData = new ResponseData(dmdsResult, fullDocument);
        return responseData;
    }
}
