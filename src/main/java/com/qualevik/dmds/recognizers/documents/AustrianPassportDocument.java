/*
 * Turns an Austrian passport scan into a DMDSResult. buildRecognizerBundle creates the passport
 * recognizer, configures it from DMDSOptions, wraps it in a SuccessFrameGrabberRecognizer and
 * keeps all three in public fields. buildResponseData reads those same fields, so it must run
 * after buildRecognizerBundle on the same instance; if it runs first, the recognizer fields are
 * still null and it throws NullPointerException. It returns null unless the passport result is
 * Valid. Otherwise it fills a DMDSDocument with the document type, the optional frame and document
 * images, the labelled text fields and the parsed MRZ entries.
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
import com.microblink.entities.recognizers.blinkid.austria.AustriaPassportRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

/**
 * Class used to process passports of Austria.
 */
public class AustrianPassportDocument implements DocumentRecognizer {

    /**
     * Every call to buildRecognizerBundle replaces this with a new recognizer, so
     * buildResponseData always reads the result of the most recent build.
     */
    public AustriaPassportRecognizer austriaPassportRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    /**
     * Kept so that buildResponseData derives the document type name from the same options that
     * configured the recognizer.
     */
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(final DMDSOptions scanOptions) {

        this.scanOptions = scanOptions;

        austriaPassportRecognizer = new AustriaPassportRecognizer();
        // The DPI is passed to DpiChecks.checkDpi before it is applied to the recognizer.
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        DpiChecks.checkDpi(fullDocumentImageDpi);
        AustriaPassportRecognizer.fullDocumentImageDpiNativeSet(austriaPassportRecognizer.a_4, fullDocumentImageDpi);
        AustriaPassportRecognizer.detectGlareNativeSet(austriaPassportRecognizer.a_4, scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, austriaPassportRecognizer);

        // The bundle holds only the wrapper, so the inner recognizer's result stays reachable only
        // through the field above.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(austriaPassportRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {

        AustriaPassportRecognizer.Result austriaResult = austriaPassportRecognizer.b_3;

        // Any state other than Valid gives null, not a partly filled document.
        if (austriaResult.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument dmdsDocument = new DMDSDocument();
        dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        byte[] fullFrameBytes = null;

        // Both images are optional. A null frame or a null document image only leaves the matching
        // field of the document unset.
        Image successFrame = successFrameGrabberRecognizer.b_3.h();

        if (successFrame != null) {
            fullFrameBytes = successFrame.a();
            dmdsDocument.setUnprocessedImage(fullFrameBytes);
        }


        Image sourceImage = austriaResult.getFullDocumentImage();

        if (sourceImage != null) {
            byte[] processedBytes = sourceImage.a();
            dmdsDocument.setProcessedImage(processedBytes);
        }

        HashMap<String, String> resultMap = new HashMap<>();

        // Each label is a distinct key, so no field overwrites another. If a getter returns null,
        // the HashMap stores that null.
        resultMap.put("Given Names", AustriaPassportRecognizer.Result.givenNameNativeGet(austriaResult.a_4));
        resultMap.put("Surname", AustriaPassportRecognizer.Result.surnameNativeGet(austriaResult.a_4));
        resultMap.put("Passport Number", AustriaPassportRecognizer.Result.passportNumberNativeGet(austriaResult.a_4));
        // Dates go through DMDSUtilities.dateToString so that every value in the map is a String.
        resultMap.put("Date Of Birth", DMDSUtilities.dateToString(AustriaPassportRecognizer.Result.dateOfBirthNativeGet(austriaResult.a_4).a));
        resultMap.put("Date Of Expiry", DMDSUtilities.dateToString(AustriaPassportRecognizer.Result.dateOfExpiryNativeGet(austriaResult.a_4).a));
        resultMap.put("Date Of Issue", DMDSUtilities.dateToString(AustriaPassportRecognizer.Result.dateOfIssueNativeGet(austriaResult.a_4).a));
        resultMap.put("Issuer Authority", AustriaPassportRecognizer.Result.issuingAuthorityNativeGet(austriaResult.a_4));
        resultMap.put("Nationality", AustriaPassportRecognizer.Result.nationalityNativeGet(austriaResult.a_4));
        resultMap.put("Place Of Birth", AustriaPassportRecognizer.Result.placeOfBirthNativeGet(austriaResult.a_4));
        resultMap.put("Sex", AustriaPassportRecognizer.Result.sexNativeGet(austriaResult.a_4));


        // Sets the MRZ result; a native handle of 0 means there is none
        long mrzResultHandle = AustriaPassportRecognizer.Result.mrzResultNativeGet(austriaResult.a_4);
        // putAll runs after the labelled fields, so an MRZ key equal to one of those labels
        // replaces that value. When the handle is zero, parseMrzResult receives null.
        resultMap.putAll(MBUtils.parseMrzResult(mrzResultHandle != 0L ? new MrzResult(mrzResultHandle, austriaResult) : null));
        dmdsDocument.setTextExtracted(resultMap);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(dmdsDocument);

        // The success frame goes back with the result even when it is null.
        return new ResponseData(dmdsResult, successFrame);
    }
}
