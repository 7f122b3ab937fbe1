/*
 * Sets up a Swiss ID front-side recognizer from the scan options and turns its valid result into a
 * DMDSResult. buildRecognizerBundle applies DPI, glare and image settings, then wraps the
 * recognizer in a SuccessFrameGrabberRecognizer that forms the whole bundle. buildResponseData
 * reads both stored objects, so buildRecognizerBundle must have run first on the same instance.
 * The text map holds three fields: given names, surname and date of birth.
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
import com.microblink.entities.recognizers.blinkid.switzerland.SwitzerlandIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

/**
 * Keeps the recognizers and options between the two interface calls; each call to
 * buildRecognizerBundle replaces all three fields.
 */
public class SwitzerlandIDFrontDocument implements DocumentRecognizer {

    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public SwitzerlandIdFrontRecognizer switzerlandIdFrontRecognizer;
    /**
     * Read again in buildResponseData to derive the document type name.
     */
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions dmdsOptions) {
        scanOptions = dmdsOptions;
        switzerlandIdFrontRecognizer = new SwitzerlandIdFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI goes through DpiChecks.checkDpi before reaching the native setter.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        SwitzerlandIdFrontRecognizer.fullDocumentImageDpiNativeSet(switzerlandIdFrontRecognizer.a_4, fullDocumentImageDpi);
        // The glare flag is taken directly from the options.
        SwitzerlandIdFrontRecognizer.detectGlareNativeSet(switzerlandIdFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        // This runs before wrapping, so the wrapper gets a recognizer that is already configured.
        MBUtils.enableAllImages(scanOptions, switzerlandIdFrontRecognizer);

        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(switzerlandIdFrontRecognizer);

        // The bundle holds only the wrapper; the inner recognizer's result is read later through
        // its own field.
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        // If buildRecognizerBundle has not run, this field is null and the access throws
        // NullPointerException.
        SwitzerlandIdFrontRecognizer.Result result = switzerlandIdFrontRecognizer.b_3;

        // A result that is not Valid yields null, so callers must handle a missing response.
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
            textExtracted.put("Given Names", SwitzerlandIdFrontRecognizer.Result.givenNameNativeGet(result.a_4));
            textExtracted.put("Surname", SwitzerlandIdFrontRecognizer.Result.surnameNativeGet(result.a_4));
            textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(SwitzerlandIdFrontRecognizer.Result.dateOfBirthNativeGet(result.a_4).a));
            document.setTextExtracted(textExtracted);

            //Build final result
            DMDSResult dmdsResult = new DMDSResult();
            dmdsResult.setDocument(document);

            // The unprocessed image is also handed to ResponseData, even when it is null.
            return new ResponseData(dmdsResult, fullDocument);
        } else {
            //something wrong with the results
            return null;
        }
    }
}
