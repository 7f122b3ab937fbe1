/*
 * Sets up a UAE driving-licence front recognizer from the scan options and turns its valid result
 * into a DMDSResult. buildRecognizerBundle applies DPI, glare and image settings and wraps the
 * recognizer in a SuccessFrameGrabberRecognizer, which alone forms the bundle. buildResponseData
 * reads both stored objects, so it must follow buildRecognizerBundle on the same instance. Unlike
 * the processed image in the other document classes, this one is taken from getFullDocumentImage.
 * The text map holds eight fields.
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
import com.microblink.entities.recognizers.blinkid.unitedArabEmirates.UnitedArabEmiratesDlFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

/**
 * Keeps the recognizer pair and options between the two interface calls; each call to
 * buildRecognizerBundle replaces all three fields.
 */
public class UAEDLFrontDocument implements DocumentRecognizer {

    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public UnitedArabEmiratesDlFrontRecognizer unitedArabEmiratesDlFrontRecognizer;
    /**
     * Read again in buildResponseData to derive the document type name.
     */
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions dmdsOptions) {
        scanOptions = dmdsOptions;
        unitedArabEmiratesDlFrontRecognizer = new UnitedArabEmiratesDlFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI passes through DpiChecks.checkDpi before the native setter receives it.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        UnitedArabEmiratesDlFrontRecognizer.fullDocumentImageDpiNativeSet(unitedArabEmiratesDlFrontRecognizer.a_4, fullDocumentImageDpi);
        // The glare flag is copied from the options unchanged.
        UnitedArabEmiratesDlFrontRecognizer.detectGlareNativeSet(unitedArabEmiratesDlFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        // This runs before wrapping, so the grabber wraps a recognizer whose image options are
        // already set.
        MBUtils.enableAllImages(scanOptions, unitedArabEmiratesDlFrontRecognizer);

        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(unitedArabEmiratesDlFrontRecognizer);


        // The bundle contains just the wrapper, and results are read back through the two fields.
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        // This throws NullPointerException if buildRecognizerBundle has not run, since the
        // recognizer field is still null.
        UnitedArabEmiratesDlFrontRecognizer.Result result = unitedArabEmiratesDlFrontRecognizer.b_3;

        // A result that is not Valid makes the method return null.
        if (result.getResultState() == Recognizer.Result.State.Valid) {
            DMDSDocument document = new DMDSDocument();
            document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

            //set images
            Image fullDocument = successFrameGrabberRecognizer.b_3.h();
            if (fullDocument != null) {
                document.setUnprocessedImage(fullDocument.a());
            }
            // Here the processed image is the licence result's full document image, not the result
            // of a getImage call.
            Image processedImage = result.getFullDocumentImage();
            if (processedImage != null) {
                document.setProcessedImage(processedImage.a());
            }

            //Set each field received from the recognizer
            HashMap<String, String> textExtracted = new HashMap<>();
            textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(UnitedArabEmiratesDlFrontRecognizer.Result.dateOfBirthNativeGet(result.a_4).a));
            textExtracted.put("Date Of Expiry", DMDSUtilities.dateToString(UnitedArabEmiratesDlFrontRecognizer.Result.expiryDateNativeGet(result.a_4).a));
            textExtracted.put("Date Of Issue", DMDSUtilities.dateToString(UnitedArabEmiratesDlFrontRecognizer.Result.issueDateNativeGet(result.a_4).a));
            textExtracted.put("Document Number", UnitedArabEmiratesDlFrontRecognizer.Result.licenseNumberNativeGet(result.a_4));
            textExtracted.put("Licensing Authority", UnitedArabEmiratesDlFrontRecognizer.Result.licensingAuthorityNativeGet(result.a_4));
            textExtracted.put("Surname And Given Names", UnitedArabEmiratesDlFrontRecognizer.Result.nameNativeGet(result.a_4));
            textExtracted.put("Nationality", UnitedArabEmiratesDlFrontRecognizer.Result.nationalityNativeGet(result.a_4));
            textExtracted.put("Place Of Issue", UnitedArabEmiratesDlFrontRecognizer.Result.placeOfIssueNativeGet(result.a_4));

            document.setTextExtracted(textExtracted);

            //Build final result
            DMDSResult dmdsResult = new DMDSResult();
            dmdsResult.setDocument(document);

            // ResponseData receives the unprocessed image too, even when it is null.
            return new ResponseData(dmdsResult, fullDocument);
        } else {
            //something wrong with the results
            return null;
        }
    }
}
