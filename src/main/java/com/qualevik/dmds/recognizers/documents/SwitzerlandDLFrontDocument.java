/*
 * Sets up a Swiss driving-licence front recognizer from the scan options and later turns its valid
 * result into a DMDSResult. buildRecognizerBundle creates the recognizer and applies the DPI,
 * glare and image settings. It then wraps the recognizer in a SuccessFrameGrabberRecognizer and
 * returns a bundle that holds only that wrapper. buildResponseData reads from both objects kept in
 * the fields, so buildRecognizerBundle must run first on the same instance. The output is a
 * document with a type name, up to two images and a map of nine labelled text fields.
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
import com.microblink.entities.recognizers.blinkid.switzerland.SwitzerlandDlFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

/**
 * Carries state between the two interface calls; each call to buildRecognizerBundle replaces all
 * three fields with new values.
 */
public class SwitzerlandDLFrontDocument implements DocumentRecognizer {

    /**
     * Kept so buildResponseData can reach the image this wrapper captured.
     */
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public SwitzerlandDlFrontRecognizer switzerlandDlFrontRecognizer;
    /**
     * Kept for buildResponseData, which derives the document type name from these options.
     */
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions dmdsOptions) {
        // The options are stored before anything else because the response step reads them again
        // later.
        scanOptions = dmdsOptions;
        switzerlandDlFrontRecognizer = new SwitzerlandDlFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI is passed through DpiChecks.checkDpi before the native setter, so any rule it applies to the
        // value holds before the recognizer sees it.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        SwitzerlandDlFrontRecognizer.fullDocumentImageDpiNativeSet(switzerlandDlFrontRecognizer.a_4, fullDocumentImageDpi);
        // The glare flag is copied straight from the options, so turning it off in DMDSOptions
        // turns off glare detection for this recognizer.
        SwitzerlandDlFrontRecognizer.detectGlareNativeSet(switzerlandDlFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        // This runs after the native settings and before wrapping, so the wrapper receives a
        // recognizer that is already fully configured.
        MBUtils.enableAllImages(scanOptions, switzerlandDlFrontRecognizer);

        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(switzerlandDlFrontRecognizer);

        // The bundle holds the wrapper alone, and the inner recognizer stays reachable through its
        // own field for reading results.
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        // This throws NullPointerException if buildRecognizerBundle has not run yet, because the
        // recognizer field is still null.
        SwitzerlandDlFrontRecognizer.Result result = switzerlandDlFrontRecognizer.b_3;

        // Any state other than Valid makes the method return null, so callers must check for null
        // before using the response.
        if (result.getResultState() == Recognizer.Result.State.Valid) {
            DMDSDocument document = new DMDSDocument();
            document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

            //set images
            Image fullDocument = successFrameGrabberRecognizer.b_3.h();
            if (fullDocument != null) {
                document.setUnprocessedImage(fullDocument.a());
            }

            Image processedImage = result.getImage();
            if (processedImage != null) {
                document.setProcessedImage(processedImage.a());
            }

            //Set each field received from the recognizer
            HashMap<String, String> textExtracted = new HashMap<>();
            textExtracted.put("Document Number", SwitzerlandDlFrontRecognizer.Result.licenseNumberNativeGet(result.a_4));
            textExtracted.put("Given Names", SwitzerlandDlFrontRecognizer.Result.firstNameNativeGet(result.a_4));
            textExtracted.put("Surname", SwitzerlandDlFrontRecognizer.Result.lastNameNativeGet(result.a_4));
            textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(SwitzerlandDlFrontRecognizer.Result.dateOfBirthNativeGet(result.a_4).a));
            textExtracted.put("Vehicle Categories", SwitzerlandDlFrontRecognizer.Result.vehicleCategoriesNativeGet(result.a_4));
            textExtracted.put("Date Of Issue", DMDSUtilities.dateToString(SwitzerlandDlFrontRecognizer.Result.dateOfIssueNativeGet(result.a_4).a));
            textExtracted.put("Date Of Expiry", DMDSUtilities.dateToString(SwitzerlandDlFrontRecognizer.Result.dateOfExpiryNativeGet(result.a_4).a));
            textExtracted.put("Place Of Birth", SwitzerlandDlFrontRecognizer.Result.placeOfBirthNativeGet(result.a_4));
            textExtracted.put("Issuer Authority", SwitzerlandDlFrontRecognizer.Result.issuingAuthorityNativeGet(result.a_4));
            document.setTextExtracted(textExtracted);

            //Build final result
            DMDSResult dmdsResult = new DMDSResult();
            dmdsResult.setDocument(document);

            // fullDocument is passed to ResponseData even when it is null.
            return new ResponseData(dmdsResult, fullDocument);
        } else {
            //something wrong with the results
            return null;
        }
    }
}
