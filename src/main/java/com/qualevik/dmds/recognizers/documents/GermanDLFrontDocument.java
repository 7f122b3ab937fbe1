/*
 * Configures a GermanyDlFrontRecognizer from the options and wraps it in a frame grabber. After a
 * scan, it turns a Valid result into a document with a raw frame, a processed image and a map of
 * licence fields: names, dates, place of birth, authority and licence categories.
 * buildRecognizerBundle stores the options, recognizer and grabber that buildResponseData reads,
 * so it must run first.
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
import com.microblink.entities.recognizers.blinkid.germany.GermanyDlFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;

import java.util.HashMap;
import java.util.Map;

public class GermanDLFrontDocument implements DocumentRecognizer {

    //Data
    public DMDSOptions scanOptions;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    public GermanyDlFrontRecognizer germanyDlFrontRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions dmdsOptions) {
        this.scanOptions = dmdsOptions;
        //Create the single sided instance
        germanyDlFrontRecognizer = new GermanyDlFrontRecognizer();
        //Set the document target image dpi
        int fullDocumentImageDpi = dmdsOptions.getFullDocumentImageDpi();
        // The DPI goes through DpiChecks.checkDpi before it is set natively, so any check that call makes runs
        // before the recognizer is configured.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        GermanyDlFrontRecognizer.fullDocumentImageDpiNativeSet(germanyDlFrontRecognizer.a_4, fullDocumentImageDpi);
        //Use glare detection if required
        GermanyDlFrontRecognizer.detectGlareNativeSet(germanyDlFrontRecognizer.a_4, dmdsOptions.isGlareDetectionEnabled());
        // Image enabling is handed to MBUtils together with the options; buildResponseData still
        // null-checks each image.
        MBUtils.enableAllImages(dmdsOptions, germanyDlFrontRecognizer);
        // This will use id recognizer to detect location of document and pass it to processor returning all images provided by it.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(germanyDlFrontRecognizer);
        // Only the grabber is in the bundle; the wrapped recognizer's result is still read
        // directly in buildResponseData.
        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    /**
     * Returns null unless the state is Valid; within a Valid result each image is optional, and
     * every listed field is put into the map whatever its value.
     */
    @Override
    public ResponseData buildResponseData() {
        // Throws a NullPointerException if buildRecognizerBundle has not run, since the recognizer
        // field is still null.
        GermanyDlFrontRecognizer.Result result = germanyDlFrontRecognizer.b_3;
        if(result.getResultState() == Recognizer.Result.State.Valid) {
            DMDSDocument dmdsDocument = new DMDSDocument();
            dmdsDocument.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

            // The raw frame is stored on the document only when present, but is handed to
            // ResponseData even when null.
            Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
            if(unprocessedImage != null) {
                dmdsDocument.setUnprocessedImage(unprocessedImage.a());
            }

            Image processedImage = result.getImage();
            if (processedImage != null) {
                dmdsDocument.setProcessedImage(processedImage.a());
            }

            // Generate information from recognizer
            Map<String, String> generatedInfo = new HashMap<>();
            // The map uses its own labels, not the recognizer's field names: licenceNumber goes
            // under Document Number, and firstName and lastName go under Given Names and Surname.
            generatedInfo.put("Licence Categories", GermanyDlFrontRecognizer.Result.licenceCategoriesNativeGet(result.a_4));
            // Each date goes through DMDSUtilities.dateToString on the a member of the native date
            // result; the issue and expiry entries follow the same pattern.
            generatedInfo.put("Date Of Birth",
                    DMDSUtilities.dateToString(GermanyDlFrontRecognizer.Result.dateOfBirthNativeGet(result.a_4).a));
            generatedInfo.put("Place Of Birth", GermanyDlFrontRecognizer.Result.placeOfBirthNativeGet(result.a_4));
            generatedInfo.put("Document Number", GermanyDlFrontRecognizer.Result.licenceNumberNativeGet(result.a_4));
            generatedInfo.put("Date Of Expiry",
                    DMDSUtilities.dateToString(GermanyDlFrontRecognizer.Result.dateOfExpiryNativeGet(result.a_4).a));
            generatedInfo.put("Given Names", GermanyDlFrontRecognizer.Result.firstNameNativeGet(result.a_4));
            generatedInfo.put("Date Of Issue",
                    DMDSUtilities.dateToString(GermanyDlFrontRecognizer.Result.dateOfIssueNativeGet(result.a_4).a));
            generatedInfo.put("Issuer Authority", GermanyDlFrontRecognizer.Result.issuingAuthorityNativeGet(result.a_4));
            generatedInfo.put("Surname", GermanyDlFrontRecognizer.Result.lastNameNativeGet(result.a_4));
            // HashMap keeps no key order, so consumers cannot rely on the order of these entries.
            dmdsDocument.setTextExtracted(generatedInfo);

            //Compile the final data result
            DMDSResult dmdsResult = new DMDSResult();
            dmdsResult.setDocument(dmdsDocument);
            return new ResponseData(dmdsResult, unprocessedImage);
        }
        // Any non-Valid state gives null, even if images were captured.
        return null;
    }

}
