/*
 * Sets up a Swiss passport recognizer from the scan options and turns its valid result into a
 * DMDSResult. buildRecognizerBundle applies DPI, glare and image settings, wraps the recognizer in
 * a SuccessFrameGrabberRecognizer and returns a bundle of that wrapper alone. buildResponseData
 * reads both stored objects, so it needs buildRecognizerBundle to have run first. It fills nine
 * printed fields, then merges the map that MBUtils.parseMrzResult builds from the machine-readable
 * zone.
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
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.blinkid.switzerland.SwitzerlandPassportRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

/**
 * Carries state between the two interface calls; every field is public and is replaced on each
 * buildRecognizerBundle call.
 */
public class SwitzerlandPassportDocument implements DocumentRecognizer {

    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public SwitzerlandPassportRecognizer switzerlandPassportRecognizer;
    /**
     * Stored so the response step can derive the document type name from the same options.
     */
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions dmdsOptions) {
        scanOptions = dmdsOptions;
        switzerlandPassportRecognizer = new SwitzerlandPassportRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI is handed to DpiChecks.checkDpi before the native recognizer receives it.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        SwitzerlandPassportRecognizer.fullDocumentImageDpiNativeSet(switzerlandPassportRecognizer.a_4, fullDocumentImageDpi);
        // The glare flag mirrors the option value, so it can be switched off per scan.
        SwitzerlandPassportRecognizer.detectGlareNativeSet(switzerlandPassportRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        // This is applied after the native settings and before wrapping, so the wrapper gets the
        // configured recognizer.
        MBUtils.enableAllImages(scanOptions, switzerlandPassportRecognizer);

        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(switzerlandPassportRecognizer);


        // Only the wrapper goes into the bundle; the passport recognizer's result is read later
        // through its field.
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        // This field is null until buildRecognizerBundle runs, so an earlier call throws
        // NullPointerException.
        SwitzerlandPassportRecognizer.Result result = switzerlandPassportRecognizer.b_3;

        // Any state other than Valid returns null, never a partly filled response.
        if (result.getResultState() == Recognizer.Result.State.Valid) {
            DMDSDocument document = new DMDSDocument();
            document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

            //set images
            Image fullDocument = successFrameGrabberRecognizer.b_3.h();
            if (fullDocument != null) {
                document.setUnprocessedImage(fullDocument.a());
            }
            // The processed image comes from the passport result's getImage and is set only when
            // non-null.
            Image processedImage = result.getImage();
            if (processedImage != null) {
                document.setProcessedImage(processedImage.a());
            }

            //Set each field received from the recognizer
            HashMap<String, String> textExtracted = new HashMap<>();
            textExtracted.put("Document Number", SwitzerlandPassportRecognizer.Result.passportNumberNativeGet(result.a_4));
            textExtracted.put("Surname", SwitzerlandPassportRecognizer.Result.surnameNativeGet(result.a_4));
            textExtracted.put("Given Names", SwitzerlandPassportRecognizer.Result.givenNameNativeGet(result.a_4));
            textExtracted.put("Authority", SwitzerlandPassportRecognizer.Result.authorityNativeGet(result.a_4));
            textExtracted.put("Date Of Expiry", DMDSUtilities.dateToString(SwitzerlandPassportRecognizer.Result.dateOfExpiryNativeGet(result.a_4).a));
            textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(SwitzerlandPassportRecognizer.Result.dateOfBirthNativeGet(result.a_4).a));
            textExtracted.put("Date Of Issue", DMDSUtilities.dateToString(SwitzerlandPassportRecognizer.Result.dateOfIssueNativeGet(result.a_4).a));
            textExtracted.put("Sex", SwitzerlandPassportRecognizer.Result.sexNativeGet(result.a_4));
            textExtracted.put("Place Of Origin", SwitzerlandPassportRecognizer.Result.placeOfOriginNativeGet(result.a_4));

            // a zero native handle means there is no MRZ result
            long mrzResultHandle = SwitzerlandPassportRecognizer.Result.mrzResultNativeGet(result.a_4);
            // This runs after the nine puts, so if the parsed MRZ map reuses a key such as one of
            // the labels above, the MRZ value wins. A handle of 0 passes null to parseMrzResult.
            textExtracted.putAll(MBUtils.parseMrzResult(mrzResultHandle != 0L ? new MrzResult(mrzResultHandle, result) : null));

            document.setTextExtracted(textExtracted);

            //Build final result
            DMDSResult dmdsResult = new DMDSResult();
            dmdsResult.setDocument(document);

            // ResponseData also receives the unprocessed image, which may be null.
            return new ResponseData(dmdsResult, fullDocument);
        } else {
            //something wrong with the results
            return null;
        }
    }
}
