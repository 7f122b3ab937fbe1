/*
 * Configures an EudlRecognizer built with EudlCountry.EUDL_COUNTRY_AUTO, wraps it in a
 * SuccessFrameGrabberRecognizer bundle, and maps a Valid scan into a DMDSDocument.
 * buildRecognizerBundle fills the options and recognizer fields that buildResponseData later
 * reads, so the bundle must be built and scanned first. Most text fields are copied directly, but
 * the combined birth data is split into a date and a place. A non-Valid result returns null.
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
import com.microblink.entities.recognizers.blinkid.eudl.EudlRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;
import app.recognizer.country.EudlCountry;

import java.util.HashMap;

public class EUDLDocument implements DocumentRecognizer {

    /**
     * Replaced on every build; buildResponseData reads whatever instance the last build created.
     */
    public EudlRecognizer eudlRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        eudlRecognizer = new EudlRecognizer(EudlCountry.EUDL_COUNTRY_AUTO);
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // After the DPI check, only the full-document DPI is written natively; unlike the ID
        // recognizers, this method writes no glare-detection setting.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        EudlRecognizer.fullDocumentImageDpiNativeSet(eudlRecognizer.a_4, fullDocumentImageDpi);
        MBUtils.enableAllImages(scanOptions, eudlRecognizer);


        // The grabber wraps the license recognizer and is the only bundle entry; it is kept so its
        // image can be read later.
        SuccessFrameGrabberRecognizer successFrameGrabber = new SuccessFrameGrabberRecognizer(eudlRecognizer);
        successFrameGrabberRecognizer = successFrameGrabber;

        RecognizerBundle recognizerBundle = new RecognizerBundle(successFrameGrabber);

        return recognizerBundle;
    }

    @Override
    public ResponseData buildResponseData() {

        ResponseData responseData = null;
        EudlRecognizer.Result result = eudlRecognizer.b_3;
        // Non-Valid states return null before any document or map is created.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(this.scanOptions));

        // The grabber image becomes the unprocessed image and the result's full-document image
        // becomes the processed one; each is set only when non-null.
        Image fullDocument = successFrameGrabberRecognizer.b_3.h();
        if (fullDocument != null) {
            document.setUnprocessedImage(fullDocument.a());
        }

        Image processedImage = result.getFullDocumentImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        HashMap<String, String> resultList = new HashMap<>();
        resultList.put("Address", EudlRecognizer.Result.addressNativeGet(result.a_4));

        // Birth data holds the date and the place, separated by the first space
        String[] birthData = EudlRecognizer.Result.birthDataNativeGet(result.a_4).split(" ", 2);
        // With no space the array has one element, so neither Date Of Birth nor Place Of Birth is
        // added. Each part is also skipped when empty; for example, a leading space leaves part 0
        // empty, so only the place is stored.
        if (birthData.length > 1) {
            if (!TextUtils.isEmpty(birthData[0])) {
                // The date part is passed through DMDSUtilities.reformatEudlDate rather than
                // stored as read.
                resultList.put("Date Of Birth", DMDSUtilities.reformatEudlDate(birthData[0]));
            }
            if (!TextUtils.isEmpty(birthData[1])) {
                resultList.put("Place Of Birth", birthData[1]);
            }
        }

        // The driver number is stored under the common key Document Number, so output uses the
        // same key as the ID recognizers.
        resultList.put("Document Number", EudlRecognizer.Result.driverNumberNativeGet(result.a_4));
        // Expiry and issue dates are taken from each native date value's a member and converted
        // with DMDSUtilities.dateToString.
        resultList.put("Date Of Expiry", DMDSUtilities.dateToString(EudlRecognizer.Result.expiryDateNativeGet(result.a_4).a));
        resultList.put("Given Names", EudlRecognizer.Result.firstNameNativeGet(result.a_4));
        resultList.put("Date Of Issue", DMDSUtilities.dateToString(EudlRecognizer.Result.issueDateNativeGet(result.a_4).a));
        resultList.put("Issuer Authority", EudlRecognizer.Result.issuingAuthorityNativeGet(result.a_4));
        resultList.put("Surname", EudlRecognizer.Result.lastNameNativeGet(result.a_4));
        resultList.put("Personal Number", EudlRecognizer.Result.personalNumberNativeGet(result.a_4));

        document.setTextExtracted(resultList);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(document);

        // The grabber image goes to ResponseData even when null.
        responseData = new ResponseData(dmdsResult, fullDocument);
        return responseData;
    }
}
