/*
 * Sets up scanning of the front of an Indonesian identity card and turns a valid scan into a DMDS
 * result. buildRecognizerBundle stores the options and creates the card recognizer. It applies the
 * DPI, glare and image settings to that recognizer, wraps it in a SuccessFrameGrabberRecognizer,
 * and returns a bundle holding only that wrapper. buildResponseData reads the recognizer, wrapper
 * and options kept in the fields, so it must run after buildRecognizerBundle and after scanning
 * has filled the results. It copies both images and nineteen labelled text values into a
 * DMDSDocument.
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
import com.microblink.entities.recognizers.blinkid.indonesia.IndonesiaIdFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class IndonesianIDFrontDocument implements DocumentRecognizer {

    /**
     * A new recognizer is created on every buildRecognizerBundle call, and buildResponseData reads
     * its result from this field. Before the first call the field is null, and reading it there
     * would throw NullPointerException.
     */
    public IndonesiaIdFrontRecognizer indonesiaIdFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;
    /**
     * Kept from the last buildRecognizerBundle call because buildResponseData derives the document
     * type name from it.
     */
    public DMDSOptions scanOptions;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;
        indonesiaIdFrontRecognizer = new IndonesiaIdFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The configured DPI goes through DpiChecks before the native setter receives it.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        IndonesiaIdFrontRecognizer.fullDocumentImageDpiNativeSet(indonesiaIdFrontRecognizer.a_4, fullDocumentImageDpi);
        IndonesiaIdFrontRecognizer.detectGlareNativeSet(indonesiaIdFrontRecognizer.a_4, scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, indonesiaIdFrontRecognizer);
        // The wrapper is built only after every option is set on the card recognizer. Only the
        // wrapper goes into the bundle, so the card recognizer runs through it.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(indonesiaIdFrontRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        IndonesiaIdFrontRecognizer.Result indonesiaIdFrontRecognizerResult = indonesiaIdFrontRecognizer.b_3;

        // Any state other than Valid yields null rather than a partial document, so callers must
        // handle a null response.
        if (indonesiaIdFrontRecognizerResult.getResultState() != Recognizer.Result.State.Valid) return null;

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The unprocessed frame comes from the frame grabber, and the processed full-document
        // image comes from the card recognizer. Either may be null, and a null image simply leaves
        // that property unset on the document.
        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }
        Image processedImage = indonesiaIdFrontRecognizerResult.getFullDocumentImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // Keys are display labels, not getter names. For example, cityNativeGet is stored as
        // "Address City", nameNativeGet as "Given Names" and bloodTypeNativeGet as "Blood Group",
        // while rT, rW and kelDesa keep short keys. All nineteen keys are distinct, so no put
        // overwrites an earlier one.
        HashMap<String, String> textExtracted = new HashMap<String, String>();
        textExtracted.put("Province", IndonesiaIdFrontRecognizer.Result.provinceNativeGet(indonesiaIdFrontRecognizerResult.a_4));
        textExtracted.put("Address City", IndonesiaIdFrontRecognizer.Result.cityNativeGet(indonesiaIdFrontRecognizerResult.a_4));
        textExtracted.put("Document Number", IndonesiaIdFrontRecognizer.Result.documentNumberNativeGet(indonesiaIdFrontRecognizerResult.a_4));
        textExtracted.put("Given Names", IndonesiaIdFrontRecognizer.Result.nameNativeGet(indonesiaIdFrontRecognizerResult.a_4));
        textExtracted.put("Place Of Birth", IndonesiaIdFrontRecognizer.Result.placeOfBirthNativeGet(indonesiaIdFrontRecognizerResult.a_4));
        // Dates pass through DMDSUtilities.dateToString so the value stored is a String like the
        // others.
        textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(IndonesiaIdFrontRecognizer.Result.dateOfBirthNativeGet(indonesiaIdFrontRecognizerResult.a_4).a));
        textExtracted.put("Sex", IndonesiaIdFrontRecognizer.Result.sexNativeGet(indonesiaIdFrontRecognizerResult.a_4));
        textExtracted.put("Blood Group", IndonesiaIdFrontRecognizer.Result.bloodTypeNativeGet(indonesiaIdFrontRecognizerResult.a_4));
        textExtracted.put("Address", IndonesiaIdFrontRecognizer.Result.addressNativeGet(indonesiaIdFrontRecognizerResult.a_4));
        textExtracted.put("rT", IndonesiaIdFrontRecognizer.Result.rtNativeGet(indonesiaIdFrontRecognizerResult.a_4));
        textExtracted.put("rW", IndonesiaIdFrontRecognizer.Result.rwNativeGet(indonesiaIdFrontRecognizerResult.a_4));
        textExtracted.put("kelDesa", IndonesiaIdFrontRecognizer.Result.kelDesaNativeGet(indonesiaIdFrontRecognizerResult.a_4));
        textExtracted.put("District", IndonesiaIdFrontRecognizer.Result.districtNativeGet(indonesiaIdFrontRecognizerResult.a_4));
        textExtracted.put("Religion", IndonesiaIdFrontRecognizer.Result.religionNativeGet(indonesiaIdFrontRecognizerResult.a_4));
        textExtracted.put("Marital Status", IndonesiaIdFrontRecognizer.Result.maritalStatusNativeGet(indonesiaIdFrontRecognizerResult.a_4));
        textExtracted.put("Occupation", IndonesiaIdFrontRecognizer.Result.occupationNativeGet(indonesiaIdFrontRecognizerResult.a_4));
        textExtracted.put("Citizenship", IndonesiaIdFrontRecognizer.Result.citizenshipNativeGet(indonesiaIdFrontRecognizerResult.a_4));
        textExtracted.put("Date Of Expiry", DMDSUtilities.dateToString(IndonesiaIdFrontRecognizer.Result.dateOfExpiryNativeGet(indonesiaIdFrontRecognizerResult.a_4).a));
        // String.valueOf converts this value to text so it fits the String-valued map.
        textExtracted.put("Valid Until Permanent", String.valueOf(IndonesiaIdFrontRecognizer.Result.dateOfExpiryPermanentNativeGet(indonesiaIdFrontRecognizerResult.a_4)));
        document.setTextExtracted(textExtracted);

        DMDSResult result = new DMDSResult();
        result.setDocument(document);
        // The unprocessed image is both stored on the document and handed to ResponseData on its
        // own; it may be null.
        return new ResponseData(result, unprocessedImage);
    }
}
