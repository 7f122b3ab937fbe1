/*
 * Configures a GermanyIdBackRecognizer from the options and wraps it in a frame grabber. After a
 * scan, it turns a Valid result into a document with the raw frame, the full document image and a
 * map of back-side fields: authority, eye colour, height, issue date, address in whole and in
 * parts, and any MRZ fields. buildRecognizerBundle stores the options, recognizer and grabber that
 * buildResponseData reads, so the bundle must be built first.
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
import com.microblink.entities.recognizers.RecognizerBundle;
import com.microblink.entities.recognizers.blinkid.germany.GermanyIdBackRecognizer;
import com.microblink.entities.recognizers.blinkid.mrtd.MrzResult;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;

import java.util.HashMap;
import java.util.Map;

public class GermanIDBackDocument implements DocumentRecognizer {

    //Data
    public DMDSOptions scanOptions;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public GermanyIdBackRecognizer germanyIdBackRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions dmdsOptions) {
        this.scanOptions = dmdsOptions;
        //Create the single sided instance
        germanyIdBackRecognizer = new GermanyIdBackRecognizer();
        //Set the document target image dpi
        int fullDocumentImageDpi = dmdsOptions.getFullDocumentImageDpi();
        // The DPI goes through DpiChecks.checkDpi before it is set natively, so any check that call makes runs
        // before the recognizer is configured.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        GermanyIdBackRecognizer.fullDocumentImageDpiNativeSet(germanyIdBackRecognizer.a_4, fullDocumentImageDpi);
        //Use glare detection if required
        GermanyIdBackRecognizer.detectGlareNativeSet(germanyIdBackRecognizer.a_4, dmdsOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(dmdsOptions, germanyIdBackRecognizer);
        // This will use id recognizer to detect location of document and pass it to processor returning all images provided by it.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(germanyIdBackRecognizer);
        // Only the grabber is bundled; buildResponseData still reads the wrapped recognizer's own
        // result.
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    /**
     * Returns null for any non-Valid state; a Valid result always yields a document, even if both
     * images are missing.
     */
    @Override
    public ResponseData buildResponseData() {
        // Throws a NullPointerException if buildRecognizerBundle has not run, since the recognizer
        // field is still null.
        GermanyIdBackRecognizer.Result result = germanyIdBackRecognizer.b_3;
        if(result.getResultState() == Recognizer.Result.State.Valid) {
            DMDSDocument dmdsDocument = new DMDSDocument();
            dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

            // The raw frame is null-checked before storing, but passed to ResponseData as is.
            Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
            if(unprocessedImage != null) {
                dmdsDocument.setUnprocessedImage(unprocessedImage.a());
            }

            // This side uses getFullDocumentImage rather than getImage as the processed image.
            Image processedImage = result.getFullDocumentImage();
            if (processedImage != null) {
                dmdsDocument.setProcessedImage(processedImage.a());
            }

            // Generate information from recognizer
            Map<String, String> generatedInfo = new HashMap<>();
            generatedInfo.put("Authority", GermanyIdBackRecognizer.Result.authorityNativeGet(result.a_4));
            generatedInfo.put("Eyes Color", GermanyIdBackRecognizer.Result.colourOfEyesNativeGet(result.a_4));
            generatedInfo.put("Height", GermanyIdBackRecognizer.Result.heightNativeGet(result.a_4));
            generatedInfo.put("Date Of Issue",
                    DMDSUtilities.dateToString(GermanyIdBackRecognizer.Result.dateOfIssueNativeGet(result.a_4).a));
            // The full address and its city, street, zipcode and house-number parts are all stored
            // under separate keys.
            generatedInfo.put("Address", GermanyIdBackRecognizer.Result.fullAddressNativeGet(result.a_4));
            generatedInfo.put("Address City", GermanyIdBackRecognizer.Result.addressCityNativeGet(result.a_4));
            generatedInfo.put("Address Street", GermanyIdBackRecognizer.Result.addressStreetNativeGet(result.a_4));
            generatedInfo.put("Address Zipcode", GermanyIdBackRecognizer.Result.addressZipCodeNativeGet(result.a_4));
            generatedInfo.put("Address House Number", GermanyIdBackRecognizer.Result.addressHouseNumberNativeGet(result.a_4));
            // A zero native pointer means no MRZ result is available
            long mrzResultPointer = GermanyIdBackRecognizer.Result.mrzResultNativeGet(result.a_4);
            // For a zero pointer, parseMrzResult gets null. Its returned map is merged with
            // putAll, so any key it returns that equals one set above, such as Date Of Issue,
            // replaces that earlier value.
            generatedInfo.putAll(MBUtils.parseMrzResult(mrzResultPointer != 0L ? new MrzResult(mrzResultPointer, result) : null));
            dmdsDocument.setTextExtracted(generatedInfo);

            //Compile the final data result
            DMDSResult dmdsResult = new DMDSResult();
            dmdsResult.setDocument(dmdsDocument);
            return new ResponseData(dmdsResult, unprocessedImage);
        }
        // Reached for every state other than Valid.
        return null;
    }

}
