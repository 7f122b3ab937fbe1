package com.qualevik.dmds.recognizers.documents;

import com.qualevik.dmds.models.DMDSDocument;
import com.qualevik.dmds.models.DMDSOptions;
import com.qualevik.dmds.models.DMDSResult;
import com.qualevik.dmds.recognizers.DocumentRecognizer;
import com.qualevik.dmds.recognizers.ResponseData;
import com.qualevik.dmds.utils.DMDSUtilities;
import com.qualevik.dmds.utils.MBUtils;
import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkid.egypt.EgyptIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;

import java.util.HashMap;
import java.util.Map;

/**
 * Recognizer for the front of the Egypt ID that returns the frame image, the cropped document
 * image and two number fields.
 */
public class EgyptIDFrontDocument implements DocumentRecognizer {

    //Data
    public DMDSOptions scanOptions;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public EgyptIdFrontRecognizer egyptIdFrontRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions dmdsOptions) {
        this.scanOptions = dmdsOptions;
        //Create the single sided instance
        egyptIdFrontRecognizer = new EgyptIdFrontRecognizer();
        //Set the document target image dpi
        int fullDocumentImageDpi = dmdsOptions.getFullDocumentImageDpi();
        // The DPI goes through DpiChecks.checkDpi before the native set, so any check that call makes happens
        // before the value reaches the recognizer.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        EgyptIdFrontRecognizer.fullDocumentImageDpiNativeSet(egyptIdFrontRecognizer.a_4, fullDocumentImageDpi);
        //Use glare detection if required
        EgyptIdFrontRecognizer.detectGlareNativeSet(egyptIdFrontRecognizer.a_4, dmdsOptions.isGlareDetectionEnabled());
        // Image options are applied after DPI and glare so that the whole configuration is in
        // place before the frame grabber wraps the recognizer.
        MBUtils.enableAllImages(dmdsOptions, egyptIdFrontRecognizer);
        // This will use id recognizer to detect location of document and pass it to processor returning all images provided by it.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(egyptIdFrontRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        EgyptIdFrontRecognizer.Result result = egyptIdFrontRecognizer.b_3;
        // Any state other than Valid returns null, so callers must treat null as no document.
        if(result.getResultState() == Recognizer.Result.State.Valid) {
            DMDSDocument dmdsDocument = new DMDSDocument();
            dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

            Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
            if(unprocessedImage != null) {
                dmdsDocument.setUnprocessedImage(unprocessedImage.a());
            }

            // Unlike EdgeID2Document, a missing processed image does not stop the response; either
            // image may be absent.
            Image processedImage = result.getImage();
            if (processedImage != null) {
                dmdsDocument.setProcessedImage(processedImage.a());
            }

            // Generate information from recognizer
            Map<String, String> generatedInfo = new HashMap<>();
            // The values are read straight from the native result and are put in even when empty.
            generatedInfo.put("Document Number", EgyptIdFrontRecognizer.Result.documentNumberNativeGet(result.a_4));
            generatedInfo.put("National Number", EgyptIdFrontRecognizer.Result.nationalNumberNativeGet(result.a_4));
            dmdsDocument.setTextExtracted(generatedInfo);

            //Compile the final data result
            DMDSResult dmdsResult = new DMDSResult();
            dmdsResult.setDocument(dmdsDocument);
            return new ResponseData(dmdsResult, unprocessedImage);
        }
        return null;
    }

}
