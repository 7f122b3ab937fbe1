/*
 * Sets up a Swiss ID back-side recognizer from the scan options and turns its valid result into a
 * DMDSResult. buildRecognizerBundle configures DPI, glare and images, then wraps the recognizer in
 * a SuccessFrameGrabberRecognizer that alone forms the bundle. buildResponseData reads both stored
 * objects, so it depends on buildRecognizerBundle having run first. On top of six printed fields,
 * it merges in whatever MBUtils.parseMrzResult returns for the machine-readable zone.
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
import com.microblink.entities.recognizers.blinkid.switzerland.SwitzerlandIdBackRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

/**
 * Carries state between the two interface calls; each call to buildRecognizerBundle replaces every
 * field.
 */
public class SwitzerlandIDBackDocument implements DocumentRecognizer {

    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public SwitzerlandIdBackRecognizer switzerlandIdBackRecognizer;
    /**
     * Kept so buildResponseData can name the document type from the same options.
     */
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions dmdsOptions) {
        scanOptions = dmdsOptions;
        switzerlandIdBackRecognizer = new SwitzerlandIdBackRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The configured DPI passes through DpiChecks.checkDpi before being written to the native recognizer.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        SwitzerlandIdBackRecognizer.fullDocumentImageDpiNativeSet(switzerlandIdBackRecognizer.a_4, fullDocumentImageDpi);
        // The glare flag comes from the options, so disabling it there disables glare detection
        // for this side.
        SwitzerlandIdBackRecognizer.detectGlareNativeSet(switzerlandIdBackRecognizer.a_4, scanOptions.isGlareDetectionEnabled());

        // This is applied before wrapping, so the grabber receives a recognizer whose image
        // options are already set.
        MBUtils.enableAllImages(scanOptions, switzerlandIdBackRecognizer);

        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(switzerlandIdBackRecognizer);

        // Only the wrapper enters the bundle; results are read back through the stored fields.
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        // The recognizer field is null until buildRecognizerBundle runs, so calling this method
        // earlier throws NullPointerException.
        SwitzerlandIdBackRecognizer.Result result = switzerlandIdBackRecognizer.b_3;

        // Results that are not Valid produce null instead of a partial response.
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
            textExtracted.put("Date Of Expiry", DMDSUtilities.dateToString(SwitzerlandIdBackRecognizer.Result.dateOfExpiryNativeGet(result.a_4).a));
            textExtracted.put("Date Of Issue", DMDSUtilities.dateToString(SwitzerlandIdBackRecognizer.Result.dateOfIssueNativeGet(result.a_4).a));
            textExtracted.put("Authority", SwitzerlandIdBackRecognizer.Result.authorityNativeGet(result.a_4));
            textExtracted.put("Place Of Origin", SwitzerlandIdBackRecognizer.Result.placeOfOriginNativeGet(result.a_4));
            textExtracted.put("Height", SwitzerlandIdBackRecognizer.Result.heightNativeGet(result.a_4));
            textExtracted.put("Sex", SwitzerlandIdBackRecognizer.Result.sexNativeGet(result.a_4));
            // a zero native handle means there is no MRZ result
            long mrzResultHandle = SwitzerlandIdBackRecognizer.Result.mrzResultNativeGet(result.a_4);
            // putAll runs last, so any key in the parsed MRZ map that matches one set above
            // replaces that earlier value. When the handle is 0, parseMrzResult receives null
            // instead of an MrzResult.
            textExtracted.putAll(MBUtils.parseMrzResult(mrzResultHandle != 0L ? new MrzResult(mrzResultHandle, result) : null));
            document.setTextExtracted(textExtracted);

            //Build final result
            DMDSResult dmdsResult = new DMDSResult();
            dmdsResult.setDocument(document);

            // The response carries the unprocessed image as well, even when it is null.
            return new ResponseData(dmdsResult, fullDocument);
        } else {
            //something wrong with the results
            return null;
        }
    }
}
