/*
 * Configures a CzechiaIdBackRecognizer from the scan options and wraps it in a
 * SuccessFrameGrabberRecognizer bundle. After scanning, buildResponseData builds a DMDSDocument
 * from the same fields. It merges visual-zone text with text parsed from the MRZ part of the
 * result. buildRecognizerBundle must run before buildResponseData, because the latter reads the
 * recognizer, the grabber and the options stored by the former. A non-Valid result yields null,
 * and a Valid one yields a ResponseData carrying the document and the grabber's image.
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
import com.microblink.entities.recognizers.blinkid.czechia.CzechiaIdBackRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class CzechIDBackDocument implements DocumentRecognizer {


    /**
     * Assigned in buildRecognizerBundle and read in buildResponseData; a new instance replaces it
     * on each build.
     */
    public CzechiaIdBackRecognizer czechiaIdBackRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        czechiaIdBackRecognizer = new CzechiaIdBackRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI is passed to DpiChecks.checkDpi before the native DPI and glare setters are
        // called.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        CzechiaIdBackRecognizer.fullDocumentImageDpiNativeSet(czechiaIdBackRecognizer.a_4, fullDocumentImageDpi);
        CzechiaIdBackRecognizer.detectGlareNativeSet(czechiaIdBackRecognizer.a_4, scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, czechiaIdBackRecognizer);

        // Only the grabber is placed in the bundle; the inner recognizer and the grabber both stay
        // reachable through fields for reading results.
        SuccessFrameGrabberRecognizer successFrameGrabber = new SuccessFrameGrabberRecognizer(czechiaIdBackRecognizer);
        this.successFrameGrabberRecognizer = successFrameGrabber;

        RecognizerBundle recognizerBundle = new RecognizerBundle(successFrameGrabber);

        return recognizerBundle;
    }

    @Override
    public ResponseData buildResponseData() {

        ResponseData responseData = null;
        CzechiaIdBackRecognizer.Result result = czechiaIdBackRecognizer.b_3;
        // Returning null on any non-Valid state means no document is built from an incomplete or
        // empty scan.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(this.scanOptions));

        // The unprocessed image comes from the grabber and the processed one from the recognizer
        // result; each is only attached when non-null.
        Image fullDocument = successFrameGrabberRecognizer.b_3.h();
        if (fullDocument != null) {
            document.setUnprocessedImage(fullDocument.a());
        }

        Image processedImage = result.getFullDocumentImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // A native handle of 0 means no MRZ result is available
        long mrzResultNativeContext = CzechiaIdBackRecognizer.Result.mrzResultNativeGet(result.a_4);
        // When no MRZ result is available, mrzResult stays null and that null is still handed to
        // MBUtils.parseMrzResult below.
        MrzResult mrzResult = mrzResultNativeContext != 0L ? new MrzResult(mrzResultNativeContext, result) : null;

        HashMap<String, String> resultList = new HashMap<>();
        // The permanent-stay value is stored under the key Address.
        resultList.put("Address", CzechiaIdBackRecognizer.Result.permanentStayNativeGet(result.a_4));
        resultList.put("Authority", CzechiaIdBackRecognizer.Result.authorityNativeGet(result.a_4));
        resultList.put("Personal Number", CzechiaIdBackRecognizer.Result.personalNumberNativeGet(result.a_4));
        // putAll runs after the three direct puts, so any MRZ-derived key equal to Address,
        // Authority or Personal Number replaces the visual value. For example, if the parse
        // returns Personal Number, the MRZ value is the one kept.
        resultList.putAll(MBUtils.parseMrzResult(mrzResult));

        document.setTextExtracted(resultList);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(document);

        // The grabber image is passed even when it is null.
        responseData = new ResponseData(dmdsResult, fullDocument);
        return responseData;
    }
}
