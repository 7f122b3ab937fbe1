/*
 * Configures a recognizer for the front of a Malaysian MyPR card and, after a scan, packs its
 * fields and images into a DMDSResult. buildRecognizerBundle has to be called before
 * buildResponseData, since it fills the public fields that the second method dereferences. The
 * bundle holds a single success-frame grabber that wraps the card recognizer. The grabber supplies
 * the raw frame, and the card recognizer's result supplies the text and the processed image.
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
import com.microblink.entities.recognizers.blinkid.malaysia.MalaysiaMyPrFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class MalaysianMyPrFrontDocument implements DocumentRecognizer {
    /**
     * Null until buildRecognizerBundle runs, and overwritten each time it runs, so a later build
     * replaces the recognizers that buildResponseData reads.
     */
    public DMDSOptions scanOptions;
    public MalaysiaMyPrFrontRecognizer malaysiaMyPrFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        malaysiaMyPrFrontRecognizer = new MalaysiaMyPrFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The configured DPI is checked first and then set on the native side without change.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        MalaysiaMyPrFrontRecognizer.fullDocumentImageDpiNativeSet(malaysiaMyPrFrontRecognizer.a_4,
                fullDocumentImageDpi);
        // The glare setting is copied directly from the options flag.
        MalaysiaMyPrFrontRecognizer.detectGlareNativeSet(malaysiaMyPrFrontRecognizer.a_4,
                scanOptions.isGlareDetectionEnabled());
        MBUtils.enableAllImages(scanOptions, malaysiaMyPrFrontRecognizer);
        // Only the wrapper goes into the bundle. The card recognizer is reached through it and
        // stays referenced by its own field here.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(malaysiaMyPrFrontRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        MalaysiaMyPrFrontRecognizer.Result result = malaysiaMyPrFrontRecognizer.b_3;
        // Anything but a Valid state makes this method return null, so no document is produced for
        // that scan.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The raw frame may be missing, in which case the document has no unprocessed image. The
        // null still travels into ResponseData below.
        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }

        Image processedImage = result.getImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // Eleven text entries are stored under fixed labels, including a country code that the
        // MyKad and MyKas fronts do not report.
        HashMap<String, String> textExtracted = new HashMap<>();
        // The birth date is converted to text from field a of the native date object.
        textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(
                MalaysiaMyPrFrontRecognizer.Result.birthDateNativeGet(result.a_4).a));
        textExtracted.put("Address City", MalaysiaMyPrFrontRecognizer.Result.cityNativeGet(result.a_4));
        textExtracted.put("Address", MalaysiaMyPrFrontRecognizer.Result.fullAddressNativeGet(result.a_4));
        textExtracted.put("Surname And Given Names",
                MalaysiaMyPrFrontRecognizer.Result.fullNameNativeGet(result.a_4));
        textExtracted.put("NRIC Number", MalaysiaMyPrFrontRecognizer.Result.nricNativeGet(result.a_4));
        textExtracted.put("Address State", MalaysiaMyPrFrontRecognizer.Result.ownerStateNativeGet(result.a_4));
        textExtracted.put("Religion", MalaysiaMyPrFrontRecognizer.Result.religionNativeGet(result.a_4));
        textExtracted.put("Sex", MalaysiaMyPrFrontRecognizer.Result.sexNativeGet(result.a_4));
        textExtracted.put("Address Street", MalaysiaMyPrFrontRecognizer.Result.streetNativeGet(result.a_4));
        textExtracted.put("Address Zipcode", MalaysiaMyPrFrontRecognizer.Result.zipcodeNativeGet(result.a_4));
        textExtracted.put("Country Code", MalaysiaMyPrFrontRecognizer.Result.countryCodeNativeGet(result.a_4));

        document.setTextExtracted(textExtracted);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(document);
        // Both the DMDSResult and the raw Image, possibly null, go back to the caller.
        return new ResponseData(dmdsResult, unprocessedImage);
    }
}
