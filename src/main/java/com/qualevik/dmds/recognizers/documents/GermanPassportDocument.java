/*
 * Configures scanning of a German passport and builds a DMDSDocument from a valid result.
 * buildRecognizerBundle applies the DPI, glare and image options to the passport recognizer and
 * wraps it in a SuccessFrameGrabberRecognizer. It keeps both recognizers and the options in fields
 * for buildResponseData. The response combines the optional unprocessed and full document images,
 * six visual fields read through native getters, and whatever entries MBUtils.parseMrzResult
 * produces from the MRZ handle.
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
import com.microblink.entities.recognizers.blinkid.germany.GermanyPassportRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;
import java.util.Map;

public class GermanPassportDocument implements DocumentRecognizer {

    public GermanyPassportRecognizer germanyPassportRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        germanyPassportRecognizer = new GermanyPassportRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI goes through DpiChecks.checkDpi before being applied natively, in the same order as the other
        // documents.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        GermanyPassportRecognizer.fullDocumentImageDpiNativeSet(germanyPassportRecognizer.a_4, fullDocumentImageDpi);
        // Glare detection follows the caller's option; it is applied right after the DPI, so both
        // native settings are in place before MBUtils.enableAllImages runs.
        GermanyPassportRecognizer.detectGlareNativeSet(germanyPassportRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        MBUtils.enableAllImages(scanOptions, germanyPassportRecognizer);

        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(germanyPassportRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        GermanyPassportRecognizer.Result result = germanyPassportRecognizer.b_3;

        // Returning null here also skips reading any native field of an invalid result.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }
        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();

        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }

        Image processedImage = result.getFullDocumentImage();

        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        HashMap<String, String> extractedText = new HashMap<String, String>();
        // The label "Given Names" is the same one the identity card front uses, so consumers can
        // read both documents with one key.
        extractedText.put("Given Names", GermanyPassportRecognizer.Result.givenNameNativeGet(result.a_4));
        extractedText.put("Authority", GermanyPassportRecognizer.Result.authorityNativeGet(result.a_4));
        // The issue date is formatted with dateToString like the other date fields, so the map
        // holds only strings.
        extractedText.put("Date Of Issue", DMDSUtilities.dateToString(GermanyPassportRecognizer.Result.dateOfIssueNativeGet(result.a_4).a));
        extractedText.put("Place Of Birth", GermanyPassportRecognizer.Result.placeOfBirthNativeGet(result.a_4));
        extractedText.put("Surname", GermanyPassportRecognizer.Result.surnameNativeGet(result.a_4));
        extractedText.put("Nationality", GermanyPassportRecognizer.Result.nationalityNativeGet(result.a_4));

        // a zero native handle means there is no MRZ result
        long mrzResultHandle = GermanyPassportRecognizer.Result.mrzResultNativeGet(result.a_4);
        // For a zero handle null goes to parseMrzResult; otherwise a MrzResult is built from the
        // handle and the passport result.
        Map<String, String> mrtdData = MBUtils.parseMrzResult(mrzResultHandle != 0L ? new MrzResult(mrzResultHandle, result) : null);
        // The MRZ entries are merged last, so any key they share with the visual fields above
        // takes the MRZ value.
        extractedText.putAll(mrtdData);

        document.setTextExtracted(extractedText);

        DMDSResult dmdsResult = new DMDSResult();

        dmdsResult.setDocument(document);

        return new ResponseData(dmdsResult, unprocessedImage);
    }
}
