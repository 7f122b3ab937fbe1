/*
 * Sets up a European driver-licence recognizer fixed to the UK and maps a valid result into a
 * document with images and text fields. buildRecognizerBundle stores the options, builds the
 * licence recognizer and wraps it in a success-frame grabber. buildResponseData reads those
 * fields, so it must come after a bundle has been built. Birth data arrives as one string and is
 * split here into a date and a place.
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

public class UKDLFrontDocument implements DocumentRecognizer {
    public EudlRecognizer          eudlRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public DMDSOptions             scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        // The country is fixed at construction; unlike the UAE documents, only DPI is set and no
        // glare-detection flag is configured.
        eudlRecognizer = new EudlRecognizer(EudlCountry.EUDL_COUNTRY_UK);
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        DpiChecks.checkDpi(fullDocumentImageDpi);
        EudlRecognizer.fullDocumentImageDpiNativeSet(eudlRecognizer.a_4, fullDocumentImageDpi);
        MBUtils.enableAllImages(scanOptions, eudlRecognizer);
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(eudlRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        EudlRecognizer.Result result = eudlRecognizer.b_3;
        if (result.getResultState() == Recognizer.Result.State.Valid) {
            DMDSDocument document = new DMDSDocument();
            document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

            Image originalImage = successFrameGrabberRecognizer.b_3.h();
            if (originalImage != null) {
                document.setUnprocessedImage(originalImage.a());
            }

            // The processed image comes from getFullDocumentImage rather than getImage, and it is
            // only stored when present.
            Image processedImage = result.getFullDocumentImage();
            if (processedImage != null) {
                document.setProcessedImage(processedImage.a());
            }

            HashMap<String, String> textExtracted = new HashMap<>();
            textExtracted.put("Address", EudlRecognizer.Result.addressNativeGet(result.a_4));
            // Splitting on the first space only keeps multi-word places whole; for example
            // "12.03.1980 London Town" gives ["12.03.1980", "London Town"], and the date part is
            // passed to reformatEudlDate.
            String[] birthData = EudlRecognizer.Result.birthDataNativeGet(result.a_4).split(" ", 2);
            // With no space the array has one element and neither birth key is written; a leading
            // space such as " London" gives an empty date, so only Place Of Birth is set.
            if (birthData.length > 1) {
                if (!TextUtils.isEmpty(birthData[0])) {
                    textExtracted.put("Date Of Birth", DMDSUtilities.reformatEudlDate(birthData[0]));
                }
                if (!TextUtils.isEmpty(birthData[1])) {
                    textExtracted.put("Place Of Birth", birthData[1]);
                }
            }
            textExtracted.put("Reg Cert Reg Number", EudlRecognizer.Result.driverNumberNativeGet(result.a_4));
            // Both dates go through dateToString on the .a member of the native date objects, the
            // same pattern the US licence documents use.
            textExtracted.put("Date Of Expiry",
                    DMDSUtilities.dateToString(EudlRecognizer.Result.expiryDateNativeGet(result.a_4).a));
            textExtracted.put("Given Names", EudlRecognizer.Result.firstNameNativeGet(result.a_4));
            textExtracted.put("Date Of Issue",
                    DMDSUtilities.dateToString(EudlRecognizer.Result.issueDateNativeGet(result.a_4).a));
            textExtracted.put("Authority", EudlRecognizer.Result.issuingAuthorityNativeGet(result.a_4));
            textExtracted.put("Surname", EudlRecognizer.Result.lastNameNativeGet(result.a_4));
            textExtracted.put("Personal Number", EudlRecognizer.Result.personalNumberNativeGet(result.a_4));
            // Unlike the birth keys, these keys are always present, even when their value is null.
            document.setTextExtracted(textExtracted);

            DMDSResult dmdsResult = new DMDSResult();
            dmdsResult.setDocument(document);

            return new ResponseData(dmdsResult, originalImage);
        }

        return null;
    }
}
