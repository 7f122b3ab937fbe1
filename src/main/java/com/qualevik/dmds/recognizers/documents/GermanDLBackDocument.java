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
import com.microblink.entities.recognizers.blinkid.germany.GermanyDlBackRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;

import java.util.HashMap;
import java.util.Map;

/**
 * Recognizer for the back of the German driving licence; only the issue date is extracted.
 */
public class GermanDLBackDocument implements DocumentRecognizer {

    //Data
    public DMDSOptions scanOptions;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public GermanyDlBackRecognizer germanyDlBackRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions dmdsOptions) {
        this.scanOptions = dmdsOptions;
        //Create the single sided instance
        germanyDlBackRecognizer = new GermanyDlBackRecognizer();
        //Set the document target image dpi
        int fullDocumentImageDpi = dmdsOptions.getFullDocumentImageDpi();
        // The DPI goes through DpiChecks.checkDpi before it is set natively, so any check that call makes runs
        // before the recognizer is configured.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        GermanyDlBackRecognizer.fullDocumentImageDpiNativeSet(germanyDlBackRecognizer.a_4, fullDocumentImageDpi);
        //Use glare detection if required
        GermanyDlBackRecognizer.detectGlareNativeSet(germanyDlBackRecognizer.a_4, dmdsOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(dmdsOptions, germanyDlBackRecognizer);
        // This will use id recognizer to detect location of document and pass it to processor returning all images provided by it.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(germanyDlBackRecognizer);
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        GermanyDlBackRecognizer.Result result = germanyDlBackRecognizer.b_3;
        // Both images and the map are only built for a Valid result; otherwise null is returned.
        if(result.getResultState() == Recognizer.Result.State.Valid) {
            DMDSDocument dmdsDocument = new DMDSDocument();
            dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

            Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
            if(unprocessedImage != null) {
                dmdsDocument.setUnprocessedImage(unprocessedImage.a());
            }

            // The processed image is optional; it is skipped when null and the response is still
            // returned.
            Image processedImage = result.getImage();
            if (processedImage != null) {
                dmdsDocument.setProcessedImage(processedImage.a());
            }

            // Generate information from recognizer
            Map<String, String> generatedInfo = new HashMap<>();
            // The date is read from the B10 field and formatted by dateToString; the field's .a is
            // dereferenced with no null check.
            generatedInfo.put("Date Of Issue",
                    DMDSUtilities.dateToString(GermanyDlBackRecognizer.Result.dateOfIssueB10NativeGet(result.a_4).a));
            dmdsDocument.setTextExtracted(generatedInfo);

            //Compile the final data result
            DMDSResult dmdsResult = new DMDSResult();
            dmdsResult.setDocument(dmdsDocument);
            return new ResponseData(dmdsResult, unprocessedImage);
        }
        return null;
    }

}
