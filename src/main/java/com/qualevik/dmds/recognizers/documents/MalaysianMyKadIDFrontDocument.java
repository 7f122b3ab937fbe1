/*
 * Sets up a recognizer for the front of a Malaysian MyKad card from caller-supplied scan options,
 * then turns its outcome into the app's own result model. buildRecognizerBundle must run first,
 * because it stores the options and both recognizers in fields that buildResponseData later reads.
 * The card recognizer is wrapped in a success-frame grabber, so the returned bundle holds only the
 * wrapper. buildResponseData takes the text fields and processed image from the card recognizer's
 * result, and the raw frame from the wrapper.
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
import com.microblink.entities.recognizers.blinkid.malaysia.MalaysiaMyKadFrontRecognizer;
import com.microblink.entities.recognizers.successframe.SuccessFrameGrabberRecognizer;
import com.microblink.image.Image;

import support.common.android.base.internal.util.DpiChecks;
import com.microblink.entities.recognizers.RecognizerBundle;

import java.util.HashMap;

public class MalaysianMyKadIDFrontDocument implements DocumentRecognizer {
    /**
     * These public fields stay null until buildRecognizerBundle assigns them, so calling
     * buildResponseData first ends in a NullPointerException.
     */
    public DMDSOptions scanOptions;
    public MalaysiaMyKadFrontRecognizer malaysiaMyKadFrontRecognizer;
    public SuccessFrameGrabberRecognizer successFrameGrabberRecognizer;

    @Override
    public RecognizerBundle buildRecognizerBundle(DMDSOptions scanOptions) {
        this.scanOptions = scanOptions;

        malaysiaMyKadFrontRecognizer = new MalaysiaMyKadFrontRecognizer();
        int fullDocumentImageDpi = scanOptions.getFullDocumentImageDpi();
        // The DPI from the options is checked here before the native setter receives it, and the
        // same value is then written unchanged.
        DpiChecks.checkDpi(fullDocumentImageDpi);
        MalaysiaMyKadFrontRecognizer.fullDocumentImageDpiNativeSet(malaysiaMyKadFrontRecognizer.a_4,
                fullDocumentImageDpi);
        // The glare flag from the options is passed straight through, so true or false reaches the
        // recognizer as given.
        MalaysiaMyKadFrontRecognizer.detectGlareNativeSet(malaysiaMyKadFrontRecognizer.a_4,
                scanOptions.isGlareDetectionEnabled());
        // Image output settings are left to MBUtils.enableAllImages, which gets the same options.
        MBUtils.enableAllImages(scanOptions, malaysiaMyKadFrontRecognizer);
        // Wrapping comes after every setting is applied, and the bundle below contains only this
        // wrapper.
        successFrameGrabberRecognizer = new SuccessFrameGrabberRecognizer(malaysiaMyKadFrontRecognizer);

        return new RecognizerBundle(successFrameGrabberRecognizer);
    }

    @Override
    public ResponseData buildResponseData() {
        MalaysiaMyKadFrontRecognizer.Result result = malaysiaMyKadFrontRecognizer.b_3;
        // Any state other than Valid returns null, so callers must treat null as "no document"
        // rather than as an error.
        if (result.getResultState() != Recognizer.Result.State.Valid) {
            return null;
        }

        DMDSDocument document = new DMDSDocument();
        document.setDocumentType(DMDSUtilities.extractDocumentTypeName(scanOptions));

        // The raw frame may be null. The document gets it only when present, but the same possibly
        // null Image is still handed to ResponseData at the end.
        Image unprocessedImage = successFrameGrabberRecognizer.b_3.h();
        if (unprocessedImage != null) {
            document.setUnprocessedImage(unprocessedImage.a());
        }

        Image processedImage = result.getImage();
        if (processedImage != null) {
            document.setProcessedImage(processedImage.a());
        }

        // Keys are fixed labels, and a HashMap keeps no insertion order, so consumers should read
        // fields by key.
        HashMap<String, String> textExtracted = new HashMap<>();
        textExtracted.put("NRIC Number", MalaysiaMyKadFrontRecognizer.Result.nricNativeGet(result.a_4));
        textExtracted.put("Address", MalaysiaMyKadFrontRecognizer.Result.fullAddressNativeGet(result.a_4));
        textExtracted.put("Address City", MalaysiaMyKadFrontRecognizer.Result.cityNativeGet(result.a_4));
        textExtracted.put("Address State", MalaysiaMyKadFrontRecognizer.Result.ownerStateNativeGet(result.a_4));
        textExtracted.put("Address Street", MalaysiaMyKadFrontRecognizer.Result.streetNativeGet(result.a_4));
        textExtracted.put("Address Zipcode", MalaysiaMyKadFrontRecognizer.Result.zipcodeNativeGet(result.a_4));
        // The birth date arrives as a native object whose field a is formatted by
        // DMDSUtilities.dateToString.
        textExtracted.put("Date Of Birth", DMDSUtilities.dateToString(
                MalaysiaMyKadFrontRecognizer.Result.birthDateNativeGet(result.a_4).a));
        textExtracted.put("Surname And Given Names",
                MalaysiaMyKadFrontRecognizer.Result.fullNameNativeGet(result.a_4));
        textExtracted.put("Religion", MalaysiaMyKadFrontRecognizer.Result.religionNativeGet(result.a_4));
        textExtracted.put("Sex", MalaysiaMyKadFrontRecognizer.Result.sexNativeGet(result.a_4));

        document.setTextExtracted(textExtracted);

        DMDSResult dmdsResult = new DMDSResult();
        dmdsResult.setDocument(document);
        return new ResponseData(dmdsResult, unprocessedImage);
    }
}
